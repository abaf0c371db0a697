package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import static org.junit.Assert.assertEquals;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of EPMJVLayout on the sample's main graph, laid out when the applet opens it. */
public class EPMJVLayoutTest {
	private AppletHarness _harness;

	@Before
	public void open() throws Exception {
		_harness = new AppletHarness();
	}

	@After
	public void close() throws Exception {
		_harness.close();
	}

	private int level(String nodeId) throws Exception {
		return _harness.view().getLayOut().getCalcNodeLevelIndex(_harness.graphic(nodeId));
	}

	private float priority(String nodeId) throws Exception {
		return _harness.view().getLayOut().getLinkPriority(_harness.graphic(nodeId));
	}

	@Test
	public void placesBeginEndAndBlockTargetsAndWeighsLinks() throws Exception {
		int deepest = 0;
		for (IlvGraphicEnumeration e = _harness.grapher().getObjects(); e.hasMoreElements();) {
			IlvGraphic graphic = e.nextElement();
			if (!graphic.isLink() && graphic != _harness.graphic("N9")) {
				deepest = Math.max(deepest, _harness.view().getLayOut().getCalcNodeLevelIndex(graphic));
			}
		}
		assertEquals(0, level("N1"));
		assertEquals(deepest + 1, level("N9"));
		assertEquals(level("N2"), level("N3"));

		assertEquals(1000f, priority("T2"), 0);
		assertEquals(1000f, priority("T5"), 0);
		assertEquals(500f, priority("T3"), 0);
		assertEquals(10f, priority("T7"), 0);
		assertEquals(10f, priority("T8"), 0);
		assertEquals(100f, priority("T1"), 0);
	}
}
