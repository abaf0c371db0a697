// Stand-in for the diagram library: told of the property changes of a model's objects.
package ilog.views.sdm.event;

import java.util.EventListener;

public interface SDMPropertyChangeListener extends EventListener {

	void propertyChanged(SDMPropertyChangeEvent event);
}
