package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JApplet;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The applet of the process graph viewer. It reads the process XML from the
 * server and joins the document, its view, the toolbar, the zoom bar and the
 * layout.
 */
public class EPMProcessGraphApplet extends JApplet {

	// whether the expand button may be used
	boolean _expandMode = false;

	// true when the process is shown expanded
	private boolean _viewMode = false;

	// subgraph mode sent with the getxml request
	private String _subGraphMode = "false";

	private EPMProcessJVDocumentController _controller = null;

	private EPMProcessJVDocument _document = null;

	private EPMProcessJVGrapherView _grapherView = null;

	// panel holding the toolbars and the graph
	private JPanel _displayPanel = null;

	/**
	 * Flags, controller and display panel are set up before loading, because the request sends the
	 * view mode and the loaded view is added to this panel. A failed load is only printed, which
	 * leaves the display panel empty.
	 */
	public void init() {
		System.out.println("EPMProcessGraphApplet::init()");
		// Only the exact text "true" turns a mode on. A missing parameter leaves it false.
		_viewMode = "true".equals(getParameter("IS_EXPANDED"));
		_expandMode = "true".equals(getParameter("EXPAND_MODE"));
		_controller = new EPMProcessJVDocumentController(this);
		_displayPanel = new JPanel(new BorderLayout());
		getContentPane().add(_displayPanel, BorderLayout.CENTER);
		try {
			// getInputStream returns the request address, not a stream. getBytes fetches it.
			readXMLfileAndCreateProcess(getBytes(getInputStream()));
		} catch (Exception e) {
			System.out.println("EPMProcessGraphApplet::init() the process could not be loaded");
			e.printStackTrace();
		}
	}

	/**
	 * Creates the document and its view from the process XML and lays out the first graph
	 */
	public void readXMLfileAndCreateProcess(byte[] xml) throws Exception {
		// A missing BASEURL gives a null string here, and new URL then throws
		// MalformedURLException, which init catches.
		_document = new EPMProcessJVDocument(_controller, new URL(getURIParameter("BASEURL")));
		JPanel panel = new JPanel();
		String[] strNls = { getParameter("strButtonSubGraph"), getParameter("strButtonClose"),
				getParameter("strButtonBack"), getParameter("strMenuProperties"),
				getParameter("strButtonExpand"), getParameter("strButtonContract") };
		_grapherView = new EPMProcessJVGrapherView(_document, panel, strNls);

		// The keys carry the process UUID. For process P100 they are "P100_BEGIN_NODE" and
		// "P100_END_NODE". Both are set on the layout before the XML is read and the display
		// models are set up.
		String strBeginNode = getParameter(getProcessUUID() + "_BEGIN_NODE");
		String strEndNode = getParameter(getProcessUUID() + "_END_NODE");
		if (null != strBeginNode) {
			_grapherView.getLayOut().setBeginNode(strBeginNode);
		}
		if (null != strEndNode) {
			_grapherView.getLayOut().setEndNode(strEndNode);
		}

		// The response is always decoded as UTF-8, whatever charset the server declares.
		_document.getEngine().readXML(new InputStreamReader(new ByteArrayInputStream(xml), "UTF-8"));
		_document.setupDisplayModels();
		_displayPanel.add(panel, BorderLayout.CENTER);

		EPMProcessZoomPanel zoomPanel = new EPMProcessZoomPanel(this);
		zoomPanel.setDisplayPanel(_displayPanel);
		zoomPanel.setMgrview(_grapherView.getView());
		zoomPanel.addZoomControlBar(_grapherView.createToolbar());
		// This runs last, after createToolbar has made the buttons it sets.
		_grapherView.setInitialStateOfButtons();
	}

	/**
	 * @return the address of the getxml request of the process
	 */
	public String getInputStream() {
		// Example with default modes:
		// ...?UUID=<UUID>&EPM_PROC_UUID=P100&cmd=getxml&IS_SUBGRAPH_MODE=false&IS_EXPANDED=false.
		return getURIParameter("SERVERDATAURL") + "?" + "UUID" + "=" + getParameter("UUID")
				+ "&" + "EPM_PROC_UUID" + "=" + getProcessUUID()
				+ "&" + "cmd" + "=" + "getxml"
				+ "&" + "IS_SUBGRAPH_MODE" + "=" + _subGraphMode
				+ "&" + "IS_EXPANDED" + "=" + _viewMode;
	}

	/**
	 * @return the bytes of the response of the given address
	 */
	public byte[] getBytes(String strURL) throws Exception {
		System.out.println("EPMProcessGraphApplet::getBytes() " + strURL);
		InputStream in = new URL(strURL).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole response is read into memory, 256 bytes at a time, until the stream ends.
		byte[] buffer = new byte[256];
		int read = in.read(buffer);
		while (read != -1) {
			bytes.write(buffer, 0, read);
			read = in.read(buffer);
		}
		in.close();
		return bytes.toByteArray();
	}

	public JPanel getDisplayPanel() {
		return _displayPanel;
	}

	public boolean getViewMode() {
		return _viewMode;
	}

	public void setViewMode(boolean viewMode) {
		_viewMode = viewMode;
	}

	public void setSubGraphMode(String subGraphMode) {
		_subGraphMode = subGraphMode;
	}

	public String getProcessUUID() {
		return getParameter("EPM_PROC_UUID");
	}

	public String getDefaultStylesheet() {
		return getParameter("STYLESHEET");
	}

	/**
	 * @return the parameter resolved against the document base, or null
	 */
	public String getURIParameter(String name) {
		// A relative value is resolved against the page address, and an absolute one is kept. A
		// missing or malformed value gives null.
		String value = getParameter(name);
		if (null == value) {
			return null;
		}
		try {
			return new URL(getDocumentBase(), value).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void showURL(String url, String target) {
		try {
			getAppletContext().showDocument(new URL(url), target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the context menu whose item shows the properties of the selected node
	 */
	public void showContextualMenu(Component component, int x, int y) {
		// A new menu is built for each request. Its one item is enabled only when a view exists
		// and reports a node.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem properties = new JMenuItem(getParameter("strMenuProperties"));
		properties.setEnabled(null != _grapherView && _grapherView.isNode());
		properties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showProperties();
			}
		});
		menu.add(properties);
		menu.show(component, x, y);
	}

	/**
	 * This does nothing without an active display model or a selection. Only the first selected
	 * object is shown, one "name = value" line per property.
	 */
	private void showProperties() {
		EPMProcessJVSDMModel model = _document.getActiveDisplayModel();
		Enumeration selection = _document.getEngine().getSelectedObjects();
		if (null == model || !selection.hasMoreElements()) {
			return;
		}
		Object selectedObject = selection.nextElement();
		String[] names = model.getObjectPropertyNames(selectedObject);
		StringBuffer text = new StringBuffer();
		// Null names give an empty dialog text.
		for (int i = 0; null != names && i < names.length; i++) {
			text.append(names[i]).append(" = ").append(model.getObjectProperty(selectedObject, names[i])).append("\n");
		}
		Object[] options = { getParameter("strButtonClose") };
		JOptionPane.showOptionDialog(this, text.toString(), getParameter("strMenuProperties"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	}
}
