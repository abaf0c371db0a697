package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.util.IlvXMLConnector;

import java.io.Reader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class reads the process XML into the SDM model of the engine. Every child
 * of the root becomes a top level object: the element name is its tag, the
 * attributes are its properties and the children of a graph become its children.
 * The node types and transition types are kept as a Vector in the property of
 * the same name.
 */
public class EPMProcessJVXMLConnector extends IlvXMLConnector {

	/**
	 * The root element itself becomes no object. Its element children become top level objects
	 * with a null parent.
	 */
	public void readXML(IlvSDMModel model, Reader reader) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(reader)).getDocumentElement();
		addChildren(model, root, null);
	}

	/*
	 * Adds the child elements of the given element under the parent object
	 */
	private void addChildren(IlvSDMModel model, Element element, Object parent) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Text, whitespace and comments between elements are skipped.
			if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element child = (Element) children.item(i);
			String tag = child.getTagName();
			Object obj = model.createNode(tag);
			// The object is added before its properties and children, so it already exists as the
			// parent of the children.
			model.addObject(obj, parent, null);
			NamedNodeMap attributes = child.getAttributes();
			for (int k = 0; k < attributes.getLength(); k++) {
				model.setObjectProperty(obj, attributes.item(k).getNodeName(), attributes.item(k).getNodeValue());
			}
			if ("nodetypes".equals(tag) || "transitiontypes".equals(tag)) {
				Vector types = new Vector();
				// This finds "type" elements at any depth and does not recurse into them as
				// objects. The values are trimmed, so <type> 1 </type> gives "1".
				NodeList typeNodes = child.getElementsByTagName("type");
				for (int k = 0; k < typeNodes.getLength(); k++) {
					types.addElement(typeNodes.item(k).getTextContent().trim());
				}
				model.setObjectProperty(obj, tag, types);
			} else {
				addChildren(model, child, obj);
			}
		}
	}
}
