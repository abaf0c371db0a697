// Stand-in for the diagram library: shows another view's visible area in this view and moves it when dragged.
package ilog.views.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IlvManagerMagViewInteractor extends IlvManagerViewInteractor {
	private IlvManagerView _target;

	/**
	 * resize is ignored, as is setResizingAllowed; the library also lets the rectangle be resized
	 * to zoom the target view.
	 */
	public IlvManagerMagViewInteractor(IlvManagerView target, boolean resize) {
		_target = target;
	}

	protected void drawOver(Graphics2D g) {
		Point2D corner = _target.toManager(new Point2D.Float(0, 0));
		Point2D end = _target.toManager(new Point2D.Float(_target.getWidth(), _target.getHeight()));
		Rectangle2D area = new Rectangle2D.Double();
		area.setFrameFromDiagonal(corner, end);
		g.setColor(Color.red);
		g.draw(area);
	}

	public void mousePressed(MouseEvent e) {
		mouseDragged(e);
	}

	/** Centres the target view on the point under the mouse. */
	public void mouseDragged(MouseEvent e) {
		Point2D point = getManagerView().toManager(e.getPoint());
		double scale = _target.getTransformer().getScaleX();
		IlvTransformer transformer = new IlvTransformer();
		transformer.translate(_target.getWidth() / 2 - scale * point.getX(), _target.getHeight() / 2 - scale * point.getY());
		transformer.scale(scale, scale);
		_target.setTransformer(transformer);
	}

	public void setResizingAllowed(boolean allowed) {
	}

	public void setDrawingStyle(int style) {
	}
}
