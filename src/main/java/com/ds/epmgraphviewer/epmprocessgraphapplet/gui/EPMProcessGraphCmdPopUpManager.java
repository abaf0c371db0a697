/*
 * Listens for mouse presses and releases on a graph view and, when the event is the platform's
 * popup trigger on an IlvManagerView whose parent is a Swing JComponent, asks the applet to show
 * its contextual menu at the event's coordinates.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class EPMProcessGraphCmdPopUpManager extends MouseAdapter {
	EPMProcessGraphApplet _graph = null;

	/*
	 * Constructor
	 */
	public EPMProcessGraphCmdPopUpManager(EPMProcessGraphApplet graph) {
		super();
		_graph = graph;
	}

	/**
	 * Both press and release are checked because platforms differ in which of the two reports the
	 * popup trigger.
	 */
	public void mousePressed(MouseEvent evt) {
		maybeShowPopup(evt);
	}

	public void mouseReleased(MouseEvent evt) {
		maybeShowPopup(evt);
	}

	private void maybeShowPopup(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			IlvManagerView mv;
			if (!(evt.getSource() instanceof IlvManagerView))
				return;
			mv = (IlvManagerView) evt.getSource();
			if (null != mv && !(mv.getParent() instanceof JComponent))
				return;
			mv.getManager().getObject(new IlvPoint(evt.getX(), evt.getY()), mv);
			if (null != _graph)
				_graph.showContextualMenu(evt.getComponent(), evt.getX(), evt
						.getY());

		}
	}
}
