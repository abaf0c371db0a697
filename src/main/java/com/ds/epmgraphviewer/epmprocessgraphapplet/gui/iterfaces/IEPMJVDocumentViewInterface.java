/*
 * Declares what every document view provides: whether it is editable, the EPMProcessJVDocument it
 * shows and can be switched to, a title, its SDM view and model, and the Swing component to
 * display. Through the parent interface it also receives active-view changes.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui.iterfaces;

import com.ds.epmgraphviewer.epmprocessgraphapplet.gui.EPMProcessJVDocument;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.IlvSDMView;

import javax.swing.JComponent;

public interface IEPMJVDocumentViewInterface extends IEPMJVDocumentViewListener{

	public boolean isEditable();
	
	public EPMProcessJVDocument getDocument();

	public void setDocument(EPMProcessJVDocument doc);

	public void setTitle(String strTitle);

	public String getTitle();

	public IlvSDMView getView();

	public IlvSDMModel getModel();

	public JComponent getDisplayComponent();
}
