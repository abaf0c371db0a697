// Stand-in for the diagram library: the manager that holds the graphics, their selection and views.
package ilog.views;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps graphics, selection, listeners and views in plain Vectors; unlike JViews, whose IlvGrapher
 * extends IlvManager, it has no superclass, and its layer count is fixed at two, with links on
 * layer 0 under nodes.
 */
public class IlvGrapher {
	private Vector _objects = new Vector();
	private Vector _selection = new Vector();
	private Vector _selectionListeners = new Vector();
	private Vector _views = new Vector();

	public void addObject(IlvGraphic graphic) {
		_objects.addElement(graphic);
	}

	public void removeAll() {
		_objects.removeAllElements();
		if (!_selection.isEmpty()) {
			_selection.removeAllElements();
			fireSelectionChanged();
		}
		reDraw();
	}

	public IlvGraphicEnumeration getObjects() {
		return enumerate(_objects);
	}

	/** Links lie on layer 0, below the nodes on layer 1. */
	public int getLayer(IlvGraphic graphic) {
		return graphic.isLink() ? 0 : 1;
	}

	public int getLayersCount() {
		return 2;
	}

	/** The topmost graphic under a point given in the coordinates of the view. */
	public IlvGraphic getObject(IlvPoint point, IlvManagerView view) {
		Point2D p = view.toManager(point);
		IlvGraphic found = null;
		for (int i = 0; i < _objects.size(); i++) {
			IlvGraphic graphic = (IlvGraphic) _objects.elementAt(i);
			if (graphic.contains(p) && (null == found || getLayer(graphic) >= getLayer(found))) {
				found = graphic;
			}
		}
		return found;
	}

	public boolean isSelected(IlvGraphic graphic) {
		return _selection.contains(graphic);
	}

	public void setSelected(IlvGraphic graphic, boolean selected) {
		if (selected == isSelected(graphic)) {
			return;
		}
		if (selected) {
			_selection.addElement(graphic);
		} else {
			_selection.removeElement(graphic);
		}
		fireSelectionChanged();
	}

	public void deSelectAll() {
		Vector selection = (Vector) _selection.clone();
		for (int i = 0; i < selection.size(); i++) {
			setSelected((IlvGraphic) selection.elementAt(i), false);
		}
	}

	public IlvGraphicEnumeration getSelectedObjects() {
		return enumerate(_selection);
	}

	public void addManagerSelectionListener(ManagerSelectionListener listener) {
		_selectionListeners.addElement(listener);
	}

	private void fireSelectionChanged() {
		reDraw();
		Vector listeners = (Vector) _selectionListeners.clone();
		for (int i = 0; i < listeners.size(); i++) {
			((ManagerSelectionListener) listeners.elementAt(i))
					.selectionChanged(new ManagerSelectionChangedEvent(this));
		}
	}

	void addView(IlvManagerView view) {
		_views.addElement(view);
	}

	public void reDraw() {
		for (int i = 0; i < _views.size(); i++) {
			((IlvManagerView) _views.elementAt(i)).repaint();
		}
	}

	private static IlvGraphicEnumeration enumerate(Vector graphics) {
		final Enumeration e = ((Vector) graphics.clone()).elements();
		return new IlvGraphicEnumeration() {
			public boolean hasMoreElements() {
				return e.hasMoreElements();
			}

			public IlvGraphic nextElement() {
				return (IlvGraphic) e.nextElement();
			}
		};
	}
}
