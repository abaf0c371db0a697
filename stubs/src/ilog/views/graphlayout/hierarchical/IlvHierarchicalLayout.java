// Stand-in for the diagram library: puts nodes on levels along the flow and orders the nodes of each level.
package ilog.views.graphlayout.hierarchical;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.graphlayout.IlvGraphLayoutReport;
import ilog.views.graphlayout.IlvGrapherAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class IlvHierarchicalLayout {
	private static final float HORIZONTAL_GAP = 30, VERTICAL_GAP = 50;
	private IlvGrapherAdapter _graphModel;
	private HashMap _specLevels = new HashMap();
	private HashMap _calcLevels = new HashMap();
	private HashMap _priorities = new HashMap();

	public void attach(IlvGrapher grapher) {
		_graphModel = new IlvGrapherAdapter(grapher);
	}

	public IlvGrapherAdapter getGraphModel() {
		return _graphModel;
	}

	/**
	 * Ignored: links keep their shape here, while the library reshapes them in the given style
	 * during the layout.
	 */
	public void setGlobalLinkStyle(int style) {
	}

	/**
	 * Ignored: levels always stack down the y axis here, while the library lays the levels out in
	 * the given direction.
	 */
	public void setFlowDirection(int direction) {
	}

	public void setLinkPriority(IlvGraphic link, float priority) {
		_priorities.put(link, new Float(priority));
	}

	public float getLinkPriority(IlvGraphic link) {
		Float priority = (Float) _priorities.get(link);
		return null == priority ? 1f : priority.floatValue();
	}

	/** A negative level leaves the node's level unspecified. */
	public void setSpecNodeLevelIndex(IlvGraphic node, int level) {
		_specLevels.put(node, new Integer(level));
	}

	/** The level of the node in the last run, -1 before one. */
	public int getCalcNodeLevelIndex(IlvGraphic node) {
		Integer level = (Integer) _calcLevels.get(node);
		return null == level ? -1 : level.intValue();
	}

	public IlvGraphLayoutReport performLayout(boolean force, boolean redraw) {
		Vector nodes = new Vector();
		Vector links = new Vector();
		for (IlvGraphicEnumeration e = _graphModel.getGrapher().getObjects(); e.hasMoreElements();) {
			IlvGraphic graphic = e.nextElement();
			(graphic.isLink() ? links : nodes).addElement(graphic);
		}
		HashSet ignored = new HashSet();
		HashSet visited = new HashSet();
		for (int i = 0; i < nodes.size(); i++) {
			findCycles((IlvGraphic) nodes.elementAt(i), links, new HashSet(), visited, ignored);
		}
		_calcLevels.clear();
		Vector levels = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			IlvGraphic node = (IlvGraphic) nodes.elementAt(i);
			int level = level(node, links, ignored);
			while (levels.size() <= level) {
				levels.addElement(new Vector());
			}
			((Vector) levels.elementAt(level)).addElement(node);
		}
		final HashMap x = new HashMap();
		float minX = 0;
		for (int l = 0; l < levels.size(); l++) {
			Vector level = (Vector) levels.elementAt(l);
			final HashMap key = new HashMap();
			for (int i = 0; i < level.size(); i++) {
				key.put(level.elementAt(i), new Float(weightedPosition((IlvGraphic) level.elementAt(i), i, links, ignored, x)));
			}
			Collections.sort(level, new Comparator() {
				public int compare(Object a, Object b) {
					return ((Float) key.get(a)).compareTo((Float) key.get(b));
				}
			});
			float width = level.size() * (IlvGraphic.WIDTH + HORIZONTAL_GAP) - HORIZONTAL_GAP;
			for (int i = 0; i < level.size(); i++) {
				float left = i * (IlvGraphic.WIDTH + HORIZONTAL_GAP) - width / 2;
				x.put(level.elementAt(i), new Float(left + IlvGraphic.WIDTH / 2));
				minX = Math.min(minX, left);
			}
		}
		for (int i = 0; i < nodes.size(); i++) {
			IlvGraphic node = (IlvGraphic) nodes.elementAt(i);
			node.moveTo(((Float) x.get(node)).floatValue() - IlvGraphic.WIDTH / 2 - minX + 20,
					getCalcNodeLevelIndex(node) * (IlvGraphic.HEIGHT + VERTICAL_GAP) + 20);
		}
		if (redraw) {
			_graphModel.getGrapher().reDraw();
		}
		return new IlvGraphLayoutReport(IlvGraphLayoutReport.LAYOUT_DONE);
	}

	/** Marks the links that close a cycle, by a depth-first walk along the links. */
	private void findCycles(IlvGraphic node, Vector links, HashSet path, HashSet visited, HashSet ignored) {
		if (!visited.add(node)) {
			return;
		}
		path.add(node);
		for (int i = 0; i < links.size(); i++) {
			IlvGraphic link = (IlvGraphic) links.elementAt(i);
			if (link.getFrom() == node) {
				if (path.contains(link.getTo())) {
					ignored.add(link);
				} else {
					findCycles(link.getTo(), links, path, visited, ignored);
				}
			}
		}
		path.remove(node);
	}

	/** A specified level is kept; otherwise one below the deepest predecessor. */
	private int level(IlvGraphic node, Vector links, HashSet ignored) {
		Integer known = (Integer) _calcLevels.get(node);
		if (null != known) {
			return known.intValue();
		}
		Integer specified = (Integer) _specLevels.get(node);
		int level = 0;
		if (null != specified && specified.intValue() >= 0) {
			level = specified.intValue();
		} else {
			for (int i = 0; i < links.size(); i++) {
				IlvGraphic link = (IlvGraphic) links.elementAt(i);
				if (link.getTo() == node && !ignored.contains(link)) {
					level = Math.max(level, level(link.getFrom(), links, ignored) + 1);
				}
			}
		}
		_calcLevels.put(node, new Integer(level));
		return level;
	}

	/** The priority-weighted position of the nodes of the levels above that the node links to. */
	private float weightedPosition(IlvGraphic node, int index, Vector links, HashSet ignored, HashMap x) {
		float sum = 0, weight = 0;
		for (int i = 0; i < links.size(); i++) {
			IlvGraphic link = (IlvGraphic) links.elementAt(i);
			IlvGraphic other = link.getFrom() == node ? link.getTo() : link.getTo() == node ? link.getFrom() : null;
			if (null != other && !ignored.contains(link) && x.containsKey(other)) {
				sum += getLinkPriority(link) * ((Float) x.get(other)).floatValue();
				weight += getLinkPriority(link);
			}
		}
		return weight > 0 ? sum / weight : index * (IlvGraphic.WIDTH + HORIZONTAL_GAP);
	}
}
