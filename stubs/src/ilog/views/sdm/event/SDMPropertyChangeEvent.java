// Stand-in for the diagram library: a change of an object's property.
package ilog.views.sdm.event;

import java.util.EventObject;

public class SDMPropertyChangeEvent extends EventObject {

	public SDMPropertyChangeEvent(Object model) {
		super(model);
	}
}
