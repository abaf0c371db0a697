// Stand-in for the tooltip class of another product: shows the tooltip of the graphic under the mouse.
package com.dassault_systemes.PPRNBGraphApplet.tooltip;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyToolTipManager extends MouseAdapter {

	/** Gives the view the tooltip of the graphic under the mouse; Swing's manager shows it. */
	public void mouseMoved(MouseEvent e) {
		IlvManagerView view = (IlvManagerView) e.getSource();
		IlvGraphic graphic = view.getManager().getObject(new IlvPoint(e.getX(), e.getY()), view);
		view.setToolTipText(null == graphic ? null : graphic.getToolTipText());
	}
}
