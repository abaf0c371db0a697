// Stand-in for the diagram library: makes and styles the graphics of the objects of its model.
package ilog.views.sdm;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.util.IlvXMLConnector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IlvSDMEngine {
	private IlvGrapher _grapher;
	private IlvSDMModel _model;
	private IlvXMLConnector _connector;
	private boolean _adjusting;
	// a change came while adjusting and the graphics are not rebuilt yet
	private boolean _pending;
	// tag -> { label, toolTipText } from the stylesheets
	private Hashtable _rules = new Hashtable();
	private Hashtable _graphics = new Hashtable();
	private Hashtable _objects = new Hashtable();
	private SDMModelListener _listener = new SDMModelListener() {
		public void adjustmentFinished(SDMModelEvent event) {
			changed();
		}

		public void dataChanged(SDMModelEvent event) {
			changed();
		}

		public void linkDestinationChanged(SDMModelEvent event) {
			changed();
		}

		public void linkSourceChanged(SDMModelEvent event) {
			changed();
		}

		public void objectAdded(SDMModelEvent event) {
			changed();
		}

		public void objectRemoved(SDMModelEvent event) {
			changed();
		}
	};

	public IlvSDMEngine(IlvGrapher grapher, IlvSDMModel model) {
		_grapher = grapher;
		setModel(model);
	}

	public IlvGrapher getGrapher() {
		return _grapher;
	}

	public IlvSDMModel getModel() {
		return _model;
	}

	public void setModel(IlvSDMModel model) {
		if (null != _model) {
			_model.removeSDMModelListener(_listener);
		}
		_model = model;
		_model.addSDMModelListener(_listener);
		rebuild();
	}

	public void setXMLConnector(IlvXMLConnector connector) {
		_connector = connector;
	}

	public void readXML(Reader reader) throws Exception {
		setAdjusting(true);
		try {
			_connector.readXML(_model, reader);
		} finally {
			setAdjusting(false);
		}
	}

	public void setAdjusting(boolean adjusting) {
		_adjusting = adjusting;
		if (!adjusting && _pending) {
			rebuild();
		}
	}

	/** Each entry is read as a URL, or else as a class-path resource. */
	public void setStyleSheets(String[] styleSheets) throws IOException {
		_rules.clear();
		// Only rules of the form tag { name: "value" } are read, and only label and toolTipText
		// are kept; the library reads full style sheets with selectors and many more properties.
		Pattern rule = Pattern.compile("(\\w+)\\s*\\{([^}]*)\\}");
		for (int i = 0; i < styleSheets.length; i++) {
			Matcher m = rule.matcher(read(styleSheets[i]));
			while (m.find()) {
				_rules.put(m.group(1), new String[] { value(m.group(2), "label"), value(m.group(2), "toolTipText") });
			}
		}
		rebuild();
	}

	private static String read(String name) throws IOException {
		InputStream in;
		try {
			in = new URL(name).openStream();
		} catch (MalformedURLException e) {
			in = IlvSDMEngine.class.getClassLoader().getResourceAsStream(name);
		}
		if (null == in) {
			throw new IOException("stylesheet not found: " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static String value(String declarations, String name) {
		Matcher m = Pattern.compile("\\b" + name + "\\s*:\\s*\"([^\"]*)\"").matcher(declarations);
		return m.find() ? m.group(1) : null;
	}

	/** Replaces each @name by that property of the object. */
	private String expand(String value, Object object) {
		if (null == value) {
			return null;
		}
		Matcher m = Pattern.compile("@(\\w+)").matcher(value);
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			Object property = _model.getObjectProperty(object, m.group(1));
			m.appendReplacement(text, Matcher.quoteReplacement(null == property ? "" : property.toString()));
		}
		m.appendTail(text);
		return text.toString();
	}

	private void changed() {
		_pending = true;
		if (!_adjusting) {
			rebuild();
		}
	}

	/** One graphic per object without children; the children of the others are drawn flat. */
	private void rebuild() {
		_pending = false;
		_grapher.removeAll();
		_graphics.clear();
		_objects.clear();
		Vector links = new Vector();
		addGraphics(_model.getObjects(), links);
		for (int i = 0; i < links.size(); i++) {
			Object link = links.elementAt(i);
			IlvGraphic from = getGraphic(_model.getFrom(link), false);
			IlvGraphic to = getGraphic(_model.getTo(link), false);
			if (null != from && null != to) {
				add(link, new IlvGraphic(from, to));
			}
		}
		_grapher.reDraw();
	}

	private void addGraphics(Enumeration objects, Vector links) {
		while (objects.hasMoreElements()) {
			Object object = objects.nextElement();
			if (_model.getChildren(object).hasMoreElements()) {
				addGraphics(_model.getChildren(object), links);
			} else if (_model.isLink(object)) {
				links.addElement(object);
			} else {
				IlvGraphic graphic = new IlvGraphic(null, null);
				graphic.moveTo(0, 40 * _graphics.size());
				add(object, graphic);
			}
		}
	}

	private void add(Object object, IlvGraphic graphic) {
		String[] rule = (String[]) _rules.get(_model.getTag(object));
		if (null != rule) {
			graphic.setLabel(null == rule[0] ? "" : expand(rule[0], object));
			graphic.setToolTipText(expand(rule[1], object));
		}
		_graphics.put(object, graphic);
		_objects.put(graphic, object);
		_grapher.addObject(graphic);
	}

	public Object getObject(IlvGraphic graphic) {
		return null == graphic ? null : _objects.get(graphic);
	}

	/**
	 * create is ignored, so an object without a graphic gives null here, while the library makes
	 * the graphic when create is true.
	 */
	public IlvGraphic getGraphic(Object object, boolean create) {
		return null == object ? null : (IlvGraphic) _graphics.get(object);
	}

	public String getID(Object object) {
		return _model.getID(object);
	}

	public Enumeration getSelectedObjects() {
		Vector selected = new Vector();
		for (IlvGraphicEnumeration e = _grapher.getSelectedObjects(); e.hasMoreElements();) {
			Object object = getObject(e.nextElement());
			if (null != object) {
				selected.addElement(object);
			}
		}
		return selected.elements();
	}
}
