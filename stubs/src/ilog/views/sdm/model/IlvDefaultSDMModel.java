// Stand-in for the diagram library: the default model, holding IlvDefaultSDMNode and IlvDefaultSDMLink objects.
package ilog.views.sdm.model;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.event.SDMPropertyChangeListener;

import java.util.Enumeration;
import java.util.Vector;

public class IlvDefaultSDMModel implements IlvSDMModel {
	private Vector _objects = new Vector();
	private Vector _modelListeners = new Vector();
	private Vector _propertyListeners = new Vector();

	public Object createNode(String tag) {
		return new IlvDefaultSDMNode(tag);
	}

	public Object createLink(String tag) {
		return new IlvDefaultSDMLink(tag);
	}

	public void addObject(Object object, Object parent, Object before) {
		Vector list = null == parent ? _objects : ((IlvDefaultSDMNode) parent)._children;
		int index = list.indexOf(before);
		list.insertElementAt(object, index < 0 ? list.size() : index);
		fire("objectAdded");
	}

	public void clear() {
		_objects.removeAllElements();
		fire("dataChanged");
	}

	public Enumeration getObjects() {
		return ((Vector) _objects.clone()).elements();
	}

	public Enumeration getChildren(Object object) {
		return ((Vector) node(object)._children.clone()).elements();
	}

	public String getTag(Object object) {
		return null == node(object) ? null : node(object)._tag;
	}

	public String getID(Object object) {
		return null == node(object) ? null : node(object)._id;
	}

	public boolean isLink(Object object) {
		return object instanceof IlvDefaultSDMLink;
	}

	public Object getFrom(Object link) {
		return isLink(link) ? ((IlvDefaultSDMLink) link)._from : null;
	}

	public Object getTo(Object link) {
		return isLink(link) ? ((IlvDefaultSDMLink) link)._to : null;
	}

	public void setFrom(Object link, Object node) {
		((IlvDefaultSDMLink) link)._from = node;
		fire("linkSourceChanged");
	}

	public void setTo(Object link, Object node) {
		((IlvDefaultSDMLink) link)._to = node;
		fire("linkDestinationChanged");
	}

	public String[] getObjectPropertyNames(Object object) {
		return null == node(object) ? null : (String[]) node(object)._properties.keySet().toArray(new String[0]);
	}

	public Object getObjectProperty(Object object, String name) {
		return null == node(object) ? null : node(object)._properties.get(name);
	}

	public void setObjectProperty(Object object, String name, Object value) {
		node(object)._properties.put(name, value);
		for (int i = 0; i < _propertyListeners.size(); i++) {
			((SDMPropertyChangeListener) _propertyListeners.elementAt(i)).propertyChanged(new SDMPropertyChangeEvent(this));
		}
	}

	public boolean isEditable() {
		return true;
	}

	public void addSDMModelListener(SDMModelListener listener) {
		_modelListeners.addElement(listener);
	}

	public void removeSDMModelListener(SDMModelListener listener) {
		_modelListeners.removeElement(listener);
	}

	public void addSDMPropertyChangeListener(SDMPropertyChangeListener listener) {
		_propertyListeners.addElement(listener);
	}

	private static IlvDefaultSDMNode node(Object object) {
		return object instanceof IlvDefaultSDMNode ? (IlvDefaultSDMNode) object : null;
	}

	/**
	 * Events carry only the model as source, not the changed object, unlike the library's events.
	 */
	private void fire(String change) {
		Vector listeners = (Vector) _modelListeners.clone();
		for (int i = 0; i < listeners.size(); i++) {
			SDMModelListener listener = (SDMModelListener) listeners.elementAt(i);
			SDMModelEvent event = new SDMModelEvent(this);
			if ("objectAdded".equals(change)) {
				listener.objectAdded(event);
			} else if ("linkSourceChanged".equals(change)) {
				listener.linkSourceChanged(event);
			} else if ("linkDestinationChanged".equals(change)) {
				listener.linkDestinationChanged(event);
			} else {
				listener.dataChanged(event);
			}
		}
	}
}
