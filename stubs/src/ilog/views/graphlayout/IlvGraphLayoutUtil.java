// Stand-in for the diagram library: layout helpers; link connectors only tune the look here.
package ilog.views.graphlayout;

import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;

public class IlvGraphLayoutUtil {

	public static void EnsureAppropriateLinkConnectors(IlvHierarchicalLayout layout, boolean redraw) {
	}
}
