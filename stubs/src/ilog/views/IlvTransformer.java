// Stand-in for the diagram library: the transformation from manager to view coordinates.
package ilog.views;

import java.awt.geom.AffineTransform;

public class IlvTransformer extends AffineTransform {

	public IlvTransformer() {
	}

	public IlvTransformer(AffineTransform t) {
		super(t);
	}
}
