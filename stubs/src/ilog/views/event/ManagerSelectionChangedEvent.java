// Stand-in for the diagram library: a change of the manager's selection.
package ilog.views.event;

import java.util.EventObject;

public class ManagerSelectionChangedEvent extends EventObject {

	public ManagerSelectionChangedEvent(Object manager) {
		super(manager);
	}
}
