// Stand-in for the diagram library: told of each change of a manager's selection.
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener {

	void selectionChanged(ManagerSelectionChangedEvent event);
}
