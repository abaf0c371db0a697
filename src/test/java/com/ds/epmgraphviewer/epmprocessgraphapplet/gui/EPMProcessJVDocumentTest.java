/*
 * Reads an inline process without any server, since the document is built with a null controller,
 * then checks the engine model and the display models built from it. The type lists must come back
 * as Vectors under the property named like their tag. setupDisplayModels must give each graph its
 * own display model, found by graph id or by the id of any node in it, and the transitions must
 * resolve their From and To ids to nodes.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.sdm.IlvSDMModel;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/** The job "read a process": the XML becomes one display model per graph. */
public class EPMProcessJVDocumentTest {

	/**
	 * The second graph names B1, a node of the first graph, in graphParentId, so its model is
	 * found by getDisplayModelFromGraphId("B1").
	 */
	static final String XML = "<process>"
			+ "<nodetypes><type>1</type><type>2</type></nodetypes>"
			+ "<transitiontypes><type>NORMAL</type><type>BLOCK_BEGIN</type></transitiontypes>"
			+ "<graph>"
			+ "<node nodeId='N1' nodeType='2' nodeName='Start'/>"
			+ "<transition nodeId='T1' nodeType='30' From='N1' To='B1' Type='NORMAL'/>"
			+ "<node nodeId='B1' nodeType='2' nodeName='Block'/>"
			+ "<transition nodeId='T2' nodeType='30' From='B1' To='B1' Type='NORMAL'/>"
			+ "</graph>"
			+ "<graph graphParentId='B1'><node nodeId='S1' nodeType='2' nodeName='Inner'/></graph>"
			+ "</process>";

	@Test
	public void readsEveryGraphIntoItsOwnDisplayModel() throws Exception {
		EPMProcessJVDocument document = new EPMProcessJVDocument(null);
		document.getEngine().readXML(new StringReader(XML));

		IlvSDMModel xml = document.getEngine().getModel();
		Vector types = new Vector();
		for (Enumeration e = xml.getObjects(); e.hasMoreElements();) {
			Object object = e.nextElement();
			// Matches both nodetypes and transitiontypes, whose lists are stored under a property
			// of the same name as the tag, giving the nested list below.
			if (xml.getTag(object).endsWith("types")) {
				types.addElement(xml.getObjectProperty(object, xml.getTag(object)));
			}
		}
		assertEquals("[[1, 2], [NORMAL, BLOCK_BEGIN]]", types.toString());
		assertTrue(types.elementAt(0) instanceof Vector);

		document.setupDisplayModels();
		EPMProcessJVSDMModel main = document.getActiveDisplayModel();
		EPMProcessJVSDMModel sub = document.getDisplayModelFromGraphId("B1");
		assertSame(main, document.getDisplayModelFromNodeId("N1"));
		assertSame(sub, document.getDisplayModelFromNodeId("S1"));
		assertTrue(main != sub);

		// The sub model's first object is its graph, whose graphParentId B1 must lead back to the
		// main model.
		Object graph = sub.getObjects().nextElement();
		assertSame(main, document.getDisplayModelFromNodeId((String) sub.getObjectProperty(graph, "graphParentId")));

		Vector ends = new Vector();
		// Walks the children of the main graph object and records each transition as source id,
		// then target id.
		for (Enumeration e = main.getChildren(main.getObjects().nextElement()); e.hasMoreElements();) {
			Object object = e.nextElement();
			if ("transition".equals(main.getTag(object))) {
				ends.addElement(main.getObjectProperty(main.getFrom(object), "nodeId") + ">"
						+ main.getObjectProperty(main.getTo(object), "nodeId"));
			}
		}
		// T2 is a self-loop: its one node is both its source and its target.
		assertEquals("[N1>B1, B1>B1]", ends.toString());
	}
}
