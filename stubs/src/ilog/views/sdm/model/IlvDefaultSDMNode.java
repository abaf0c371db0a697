// Stand-in for the diagram library: an object of the default model, with a tag, ordered properties and children.
package ilog.views.sdm.model;

import java.util.LinkedHashMap;
import java.util.Vector;

public class IlvDefaultSDMNode {
	private static int _count = 0;
	String _tag;
	String _id;
	LinkedHashMap _properties = new LinkedHashMap();
	Vector _children = new Vector();

	public IlvDefaultSDMNode(String tag) {
		_tag = tag;
		_id = tag + (++_count);
	}
}
