// Stand-in for the diagram library: the graph model of a layout attached to a grapher.
package ilog.views.graphlayout;

import ilog.views.IlvGrapher;

public class IlvGrapherAdapter {
	private IlvGrapher _grapher;

	public IlvGrapherAdapter(IlvGrapher grapher) {
		_grapher = grapher;
	}

	public IlvGrapher getGrapher() {
		return _grapher;
	}
}
