// Stand-in for the diagram library: a labelled box, or a link drawn between two boxes.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Unlike JViews, where IlvGraphic is abstract and links are IlvLinkImage objects, this one
 * concrete class is a link whenever its from end is non-null, with fixed 110 by 30 boxes.
 */
public class IlvGraphic {
	public static final float WIDTH = 110, HEIGHT = 30;
	private IlvGraphic _from, _to;
	private float _x, _y;
	private String _label = "";
	private String _toolTipText;

	/** A node when both ends are null, else a link from one node to the other. */
	public IlvGraphic(IlvGraphic from, IlvGraphic to) {
		_from = from;
		_to = to;
	}

	public boolean isLink() {
		return null != _from;
	}

	public IlvGraphic getFrom() {
		return _from;
	}

	public IlvGraphic getTo() {
		return _to;
	}

	public void moveTo(float x, float y) {
		_x = x;
		_y = y;
	}

	public Point2D.Float getCenter() {
		return new Point2D.Float(_x + WIDTH / 2, _y + HEIGHT / 2);
	}

	public Rectangle2D boundingBox() {
		if (!isLink()) {
			return new Rectangle2D.Float(_x, _y, WIDTH, HEIGHT);
		}
		Rectangle2D box = new Rectangle2D.Float();
		box.setFrameFromDiagonal(_from.getCenter(), _to.getCenter());
		return box;
	}

	/** Hit test in manager coordinates. */
	public boolean contains(Point2D p) {
		if (!isLink()) {
			return boundingBox().contains(p);
		}
		return new Line2D.Float(_from.getCenter(), _to.getCenter()).ptSegDist(p) < 4;
	}

	public void draw(Graphics2D g, boolean selected) {
		Color colour = selected ? Color.orange : Color.white;
		if (isLink()) {
			g.setColor(colour);
			g.draw(new Line2D.Float(_from.getCenter(), _to.getCenter()));
			Point2D.Float end = _to.getCenter();
			g.fill(new Rectangle2D.Float(end.x - 3, _to._y - 6, 6, 6));
			return;
		}
		g.setColor(colour);
		g.fill(boundingBox());
		g.setColor(Color.black);
		g.draw(boundingBox());
		g.drawString(_label, _x + 5, _y + HEIGHT / 2 + 5);
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getToolTipText() {
		return _toolTipText;
	}

	public void setToolTipText(String text) {
		_toolTipText = text;
	}
}
