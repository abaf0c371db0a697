// Stand-in for the diagram library: a model of tagged objects with properties, children and links.
package ilog.views.sdm;

import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeListener;

import java.util.Enumeration;

public interface IlvSDMModel {

	Object createNode(String tag);

	Object createLink(String tag);

	void addObject(Object object, Object parent, Object before);

	void clear();

	Enumeration getObjects();

	Enumeration getChildren(Object object);

	String getTag(Object object);

	String getID(Object object);

	boolean isLink(Object object);

	Object getFrom(Object link);

	Object getTo(Object link);

	void setFrom(Object link, Object node);

	void setTo(Object link, Object node);

	String[] getObjectPropertyNames(Object object);

	Object getObjectProperty(Object object, String name);

	void setObjectProperty(Object object, String name, Object value);

	boolean isEditable();

	void addSDMModelListener(SDMModelListener listener);

	void removeSDMModelListener(SDMModelListener listener);

	void addSDMPropertyChangeListener(SDMPropertyChangeListener listener);
}
