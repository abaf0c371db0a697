// Stand-in for the diagram library: selects graphics by click and drags the selected nodes.
package ilog.views.interactor;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class IlvSelectInteractor extends IlvManagerViewInteractor {
	private boolean _moveAllowed;
	private boolean _multipleSelection;
	private Point2D _dragPoint;

	public void mousePressed(MouseEvent e) {
		_dragPoint = null;
		if (e.isPopupTrigger() || MouseEvent.BUTTON1 != e.getButton()) {
			return;
		}
		IlvGrapher manager = getManagerView().getManager();
		IlvGraphic graphic = manager.getObject(new IlvPoint(e.getX(), e.getY()), getManagerView());
		if (e.isShiftDown() && _multipleSelection) {
			if (null != graphic) {
				manager.setSelected(graphic, !manager.isSelected(graphic));
			}
			return;
		}
		if (null == graphic || !manager.isSelected(graphic)) {
			manager.deSelectAll();
		}
		if (null != graphic) {
			manager.setSelected(graphic, true);
			_dragPoint = getManagerView().toManager(e.getPoint());
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (null == _dragPoint || !_moveAllowed) {
			return;
		}
		Point2D point = getManagerView().toManager(e.getPoint());
		for (IlvGraphicEnumeration en = getManagerView().getManager().getSelectedObjects(); en.hasMoreElements();) {
			IlvGraphic graphic = en.nextElement();
			if (!graphic.isLink()) {
				Point2D.Float center = graphic.getCenter();
				graphic.moveTo((float) (center.x - IlvGraphic.WIDTH / 2 + point.getX() - _dragPoint.getX()),
						(float) (center.y - IlvGraphic.HEIGHT / 2 + point.getY() - _dragPoint.getY()));
			}
		}
		_dragPoint = point;
		getManagerView().getManager().reDraw();
	}

	public void setMoveAllowed(boolean allowed) {
		_moveAllowed = allowed;
	}

	public void setMultipleSelectionMode(boolean multiple) {
		_multipleSelection = multiple;
	}

	/**
	 * This and the three setters below are ignored: selected nodes always move live during a drag
	 * here, while the library can drag a ghost and move them on release.
	 */
	public void setDragAllowed(boolean allowed) {
	}

	public void setEditionAllowed(boolean allowed) {
	}

	public void setShowingMovingObject(boolean showing) {
	}

	public void setOpaqueMove(boolean opaque) {
	}
}
