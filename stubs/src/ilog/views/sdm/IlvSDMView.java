// Stand-in for the diagram library: a view of the grapher of an engine.
package ilog.views.sdm;

import ilog.views.IlvManagerView;

public class IlvSDMView extends IlvManagerView {

	public IlvSDMView(IlvSDMEngine engine) {
		super(engine.getGrapher(), null);
	}

	/**
	 * Ignored in this stub, so links cannot be reconnected interactively.
	 */
	public void setLinkReconnectionEnabled(boolean enabled) {
	}
}
