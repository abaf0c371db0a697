package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

/**
 * Class is used to store name-value pair of the Display properties(Color&Stroke)
 * specified in stylesheet.
 */
public class ENOVDisplayProperties {
	/*
	 * name of display property e.g fill
	 */
	private String _name;

	/*
	 * value for the display property specified in stylesheet
	 */
	private String _value;

	/*
	 * Constructor
	 */
	ENOVDisplayProperties(String name, String value) {
		// Both values are stored as given, with no check, so either may be null or empty.
		_name = name;
		_value = value;
	}

	/**
	 * @return name of display property
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return value of display property
	 */
	public String getValue() {

		// Returns the stored string as it is; a caller that needs a colour or stroke has to parse
		// it.
		return _value;
	}

	/**
	 * @param name
	 *            name of display property
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * @param value
	 *            value of display property
	 */
	public void setValue(String value) {
		_value = value;
	}

}
