// Stand-in for the diagram library: a Swing component that paints a manager's graphics.
package ilog.views;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class IlvManagerView extends JComponent {
	private IlvGrapher _manager;
	private IlvTransformer _transformer;
	private IlvManagerViewInteractor _interactor;
	private boolean _autoFit;
	private boolean _antialiasing;
	private boolean[] _hiddenLayers = new boolean[8];

	public IlvManagerView(IlvGrapher manager, IlvTransformer transformer) {
		_manager = manager;
		_transformer = null != transformer ? transformer : new IlvTransformer();
		manager.addView(this);
		setOpaque(true);
	}

	public IlvGrapher getManager() {
		return _manager;
	}

	public IlvTransformer getTransformer() {
		return _transformer;
	}

	public void setTransformer(IlvTransformer transformer) {
		_transformer = transformer;
		_manager.reDraw();
	}

	/** Scales the view about a point given in view coordinates. */
	public void zoom(IlvPoint point, double sx, double sy, boolean redraw) {
		AffineTransform zoom = AffineTransform.getTranslateInstance(point.x, point.y);
		zoom.scale(sx, sy);
		zoom.translate(-point.x, -point.y);
		IlvTransformer transformer = new IlvTransformer(_transformer);
		transformer.preConcatenate(zoom);
		_transformer = transformer;
		if (redraw) {
			_manager.reDraw();
		}
	}

	/** Scales and moves the view so that every graphic shows, keeping the aspect ratio. */
	public void fitTransformerToContent() {
		IlvTransformer transformer = fitted();
		if (null != transformer) {
			_transformer = transformer;
			_manager.reDraw();
		}
	}

	private IlvTransformer fitted() {
		Rectangle2D box = null;
		for (IlvGraphicEnumeration e = _manager.getObjects(); e.hasMoreElements();) {
			Rectangle2D b = e.nextElement().boundingBox();
			box = null == box ? b : box.createUnion(b);
		}
		if (null == box || getWidth() <= 20 || getHeight() <= 20) {
			return null;
		}
		double scale = Math.min((getWidth() - 20) / Math.max(box.getWidth(), 1),
				(getHeight() - 20) / Math.max(box.getHeight(), 1));
		IlvTransformer transformer = new IlvTransformer();
		transformer.translate((getWidth() - scale * box.getWidth()) / 2, (getHeight() - scale * box.getHeight()) / 2);
		transformer.scale(scale, scale);
		transformer.translate(-box.getX(), -box.getY());
		return transformer;
	}

	public Point2D toManager(Point2D point) {
		try {
			return _transformer.inverseTransform(point, null);
		} catch (NoninvertibleTransformException e) {
			return point;
		}
	}

	public void setAutoFitToContents(boolean autoFit) {
		_autoFit = autoFit;
	}

	public void setAntialiasing(boolean antialiasing) {
		_antialiasing = antialiasing;
	}

	/**
	 * Ignored here, so zoom can scale x and y by different factors; in the library this setting
	 * makes the view keep both scales equal.
	 */
	public void setKeepingAspectRatio(boolean keep) {
	}

	public void setDoubleBuffering(boolean buffering) {
		setDoubleBuffered(buffering);
	}

	public void setDefaultGhostColor(java.awt.Color color) {
	}

	public void setDefaultXORColor(java.awt.Color color) {
	}

	/** Shows or hides a layer of the manager in this view. */
	public void setVisible(int layer, boolean visible) {
		if (layer < _hiddenLayers.length) {
			_hiddenLayers[layer] = !visible;
		}
	}

	public void setInteractor(IlvManagerViewInteractor interactor) {
		if (null != _interactor) {
			_interactor.detach();
		}
		_interactor = interactor;
		interactor.attach(this);
	}

	/**
	 * Replaces and detaches the current interactor, unlike the library, which stacks it so that
	 * popping the interactor brings back the previous one.
	 */
	public void pushInteractor(IlvManagerViewInteractor interactor) {
		setInteractor(interactor);
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		IlvTransformer fitted = _autoFit ? fitted() : null;
		if (null != fitted) {
			_transformer = fitted;
		}
		if (_antialiasing) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		g.transform(_transformer);
		for (int layer = 0; layer < _manager.getLayersCount(); layer++) {
			for (IlvGraphicEnumeration e = _manager.getObjects(); !_hiddenLayers[layer] && e.hasMoreElements();) {
				IlvGraphic graphic = e.nextElement();
				if (_manager.getLayer(graphic) == layer) {
					graphic.draw(g, _manager.isSelected(graphic));
				}
			}
		}
		if (null != _interactor) {
			_interactor.drawOver(g);
		}
		g.dispose();
	}
}
