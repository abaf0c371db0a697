// Stand-in for the diagram library: a change of a model's objects.
package ilog.views.sdm.event;

import java.util.EventObject;

public class SDMModelEvent extends EventObject {

	public SDMModelEvent(Object model) {
		super(model);
	}
}
