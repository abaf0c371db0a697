/*
 * Copies the stubs tree into a temporary folder, serves it with ProcessServer and has AppletHost
 * open process.html, so each test drives a fresh applet loaded over HTTP. The accessors reach the
 * live applet, its grapher view, which is read from the private _grapherView field by reflection,
 * and the objects and properties of the graph. Actions that touch Swing go through onEdt, which
 * runs them with invokeAndWait and rethrows their exception on the calling thread. close must
 * follow every harness to dispose all windows, stop the server and delete the copy.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import stubs.AppletHost;
import stubs.ProcessServer;

/** Serves a copy of stubs/ and opens process.html in the host, as stubs/start does. */
class AppletHarness {
	/**
	 * A copy, so that a test may rewrite served files, as the refresh test does with
	 * data/P100.xml, without touching stubs/.
	 */
	final File folder;
	final HttpServer server;
	final AppletHost host = new AppletHost();

	AppletHarness() throws Exception {
		folder = Files.createTempDirectory("stubs").toFile();
		// Files.walk gives directories as well as files; only files are copied, and their parent
		// folders are created first.
		for (Iterator i = Files.walk(Paths.get("stubs")).iterator(); i.hasNext();) {
			Path from = (Path) i.next();
			if (!Files.isDirectory(from)) {
				Path to = folder.toPath().resolve(Paths.get("stubs").relativize(from));
				Files.createDirectories(to.getParent());
				Files.copy(from, to);
			}
		}
		// Port 0 lets the system choose a free port, which is read back from the server address
		// for the page URL.
		server = ProcessServer.start(0, folder);
		URL page = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/process.html");
		onEdt(() -> host.showDocument(page, "_self"));
	}

	EPMProcessGraphApplet applet() {
		// Read anew on each call, because after Refresh or Show Subprocess the host holds a
		// different applet.
		return (EPMProcessGraphApplet) host.getApplets().nextElement();
	}

	EPMProcessJVGrapherView view() throws Exception {
		Field field = EPMProcessGraphApplet.class.getDeclaredField("_grapherView");
		field.setAccessible(true);
		return (EPMProcessJVGrapherView) field.get(applet());
	}

	IlvGrapher grapher() throws Exception {
		return view().getView().getManager();
	}

	Object object(IlvGraphic graphic) throws Exception {
		return view().getEngine().getObject(graphic);
	}

	Object property(IlvGraphic graphic, String name) throws Exception {
		return view().getModel().getObjectProperty(object(graphic), name);
	}

	/**
	 * Linear search over all graphics, links included, comparing the nodeId property of each model
	 * object; gives null when none matches.
	 */
	IlvGraphic graphic(String nodeId) throws Exception {
		for (IlvGraphicEnumeration e = grapher().getObjects(); e.hasMoreElements();) {
			IlvGraphic graphic = e.nextElement();
			if (nodeId.equals(property(graphic, "nodeId"))) {
				return graphic;
			}
		}
		return null;
	}

	/** The labels of the node graphics, sorted. */
	String labels() throws Exception {
		// The TreeSet sorts and drops duplicate labels, so labels "Start" and "End" give "[End,
		// Start]".
		TreeSet labels = new TreeSet();
		for (IlvGraphicEnumeration e = grapher().getObjects(); e.hasMoreElements();) {
			IlvGraphic graphic = e.nextElement();
			if (!graphic.isLink()) {
				labels.add(graphic.getLabel());
			}
		}
		return labels.toString();
	}

	/** Selects one node through the manager, as a click does. */
	void select(String nodeId) throws Exception {
		// Looked up before entering the EDT; deselecting first leaves exactly one selected node.
		IlvGraphic graphic = graphic(nodeId);
		onEdt(() -> {
			grapher().deSelectAll();
			grapher().setSelected(graphic, true);
		});
	}

	AbstractButton button(String toolTip) {
		return find(applet(), toolTip);
	}

	/**
	 * Depth-first over the component tree, returning the first match; null when no button has that
	 * tooltip, which tests use to show a button is gone.
	 */
	private static AbstractButton find(Container container, String toolTip) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && toolTip.equals(((AbstractButton) child).getToolTipText())) {
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof Container ? find((Container) child, toolTip) : null;
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	void click(String toolTip) throws Exception {
		onEdt(() -> button(toolTip).doClick());
	}

	/** Waits for a modal dialog that another action opened. */
	static JDialog dialog() throws Exception {
		// Polls up to 100 times, 50 ms apart, so it gives up after about five seconds and returns
		// null.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	interface Action {
		void run() throws Exception;
	}

	static void onEdt(Action action) throws Exception {
		// A one-element array, because the lambda can only capture an effectively final local.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (null != failure[0]) {
			throw failure[0];
		}
	}

	void close() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		server.stop(0);
		// Reverse order puts each file before its folder, so every folder is empty when deleted.
		for (Iterator i = Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).iterator(); i.hasNext();) {
			Files.delete((Path) i.next());
		}
	}
}
