package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import ilog.views.sdm.model.IlvDefaultSDMModel;

/**
 * This class is the SDM model of the graph viewer. The document keeps one for the
 * XML read from the server, one for each graph to display and one for the data
 * (node and transition types).
 */
public class EPMProcessJVSDMModel extends IlvDefaultSDMModel {

	// document the model belongs to
	private EPMProcessJVDocument _document = null;

	/*
	 * Constructor
	 */
	public EPMProcessJVSDMModel(EPMProcessJVDocument document) {
		_document = document;
	}
}
