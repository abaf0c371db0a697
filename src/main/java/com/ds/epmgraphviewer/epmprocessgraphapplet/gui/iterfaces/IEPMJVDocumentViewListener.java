/*
 * A callback handed the AWT event when the active document view changes.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui.iterfaces;

import java.awt.AWTEvent;

public interface IEPMJVDocumentViewListener {

	public void activeDocumentViewChanged(AWTEvent evt);
}
