// Stand-in for the diagram library: the base of the mouse interactors of a view.
package ilog.views;

import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;

public class IlvManagerViewInteractor extends MouseAdapter {
	private IlvManagerView _view;

	void attach(IlvManagerView view) {
		_view = view;
		view.addMouseListener(this);
		view.addMouseMotionListener(this);
	}

	void detach() {
		_view.removeMouseListener(this);
		_view.removeMouseMotionListener(this);
		_view = null;
	}

	public IlvManagerView getManagerView() {
		return _view;
	}

	/** Draws over the view's graphics, in manager coordinates. */
	protected void drawOver(Graphics2D g) {
	}
}
