// Stand-in for the diagram library: a link of the default model, from one object to another.
package ilog.views.sdm.model;

public class IlvDefaultSDMLink extends IlvDefaultSDMNode {
	Object _from;
	Object _to;

	public IlvDefaultSDMLink(String tag) {
		super(tag);
	}
}
