// Stand-in for the diagram library: told of the changes of a model's objects.
package ilog.views.sdm.event;

import java.util.EventListener;

public interface SDMModelListener extends EventListener {

	void adjustmentFinished(SDMModelEvent event);

	void dataChanged(SDMModelEvent event);

	void linkDestinationChanged(SDMModelEvent event);

	void linkSourceChanged(SDMModelEvent event);

	void objectAdded(SDMModelEvent event);

	void objectRemoved(SDMModelEvent event);
}
