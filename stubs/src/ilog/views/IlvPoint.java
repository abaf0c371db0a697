// Stand-in for the diagram library: a point of a view or of a manager.
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float {

	public IlvPoint() {
	}

	public IlvPoint(float x, float y) {
		super(x, y);
	}

	public void move(float x, float y) {
		setLocation(x, y);
	}
}
