package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import ilog.views.sdm.IlvSDMEngine;

import java.net.URL;

/**
 * This is Utility class which has only one function in it. It is used to
 * apply a stylesheet to the graph viewer engine.
 * 
 */

public class EPMAPPGraphUtils {

	/**
	 * This method sets the stylesheet that can be used to change the plot
	 * features of the process graph on the engine.
	 * 
	 * @param name
	 *            - file name for stylesheet
	 * @param engine
	 *            - SDM engine for graph viewer
	 * @param caller
	 *            - Class of applet that is calling this function
	 * @param baseURL
	 *            - base URL name for applet
	 * @throws Exception
	 */

	public static void openCSS(String name, IlvSDMEngine engine, Class caller,
			URL baseURL) throws Exception {
		// validate engine
		if (null == engine) {
			return;
		}

		// populate the list with style sheets and apply stylesheet on the engine
		String[] styleSheets = new String[1];
		// Both branches store the same name, so the base URL has no effect on which stylesheet is
		// applied.
		if (null != baseURL) {
			styleSheets[0] = name;
		} else {

			styleSheets[0] = name;
		}

		// A null name leaves the engine's current stylesheets in place.
		if (null == styleSheets[0])
			return;
		System.out.println("Inside openCSS\n");
		System.out.println(styleSheets[0]);

		// This replaces the whole stylesheet list with a single entry, so any stylesheet set
		// earlier is dropped.
		engine.setStyleSheets(styleSheets);
	}

}
