package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGraphicEnumeration;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the applet, run in the host stand-in on the page of the server stand-in. */
public class EPMProcessGraphAppletTest {
	private AppletHarness _harness;

	@Before
	public void open() throws Exception {
		_harness = new AppletHarness();
	}

	@After
	public void close() throws Exception {
		_harness.close();
	}

	@Test
	public void opensTheMainGraph() throws Exception {
		int links = 0;
		for (IlvGraphicEnumeration e = _harness.grapher().getObjects(); e.hasMoreElements();) {
			links += e.nextElement().isLink() ? 1 : 0;
		}
		assertEquals(8, links);
		assertEquals("[Check stock, End, Notify customer, Receive order, Review block, Ship goods, Start]", _harness.labels());
		assertEquals(0, _harness.view().getLayOut().getCalcNodeLevelIndex(_harness.graphic("N1")));

		assertTrue(SwingUtilities.isDescendingFrom(_harness.button("Zoom In"), _harness.applet().getDisplayPanel()));
		assertTrue(SwingUtilities.isDescendingFrom(_harness.button("Refresh"), _harness.applet().getDisplayPanel()));
		assertTrue(_harness.button("Expand").isEnabled());
		assertFalse(_harness.button("Show Subgraph").isEnabled());
		assertFalse(_harness.button("Show Subprocess").isEnabled());
		assertFalse(_harness.button("Back to Parent Graph").isEnabled());
	}
}
