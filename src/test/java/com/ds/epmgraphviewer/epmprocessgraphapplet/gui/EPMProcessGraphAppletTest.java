/*
 * Each test gets its own harness from open and releases it in close, so no server, folder or
 * applet is shared between tests. The expected labels, node ids N1 to N9 and transition ids T1 to
 * T8 come from the process data served from the stubs copy. Tests act as a user would, through
 * tooltips of buttons, selection in the manager and mouse events sent to the view, then check the
 * graph, the buttons, the view transformer or the windows. Modal dialogs are opened with
 * invokeLater and found by polling, since invokeAndWait would block on them.
 */
package com.ds.epmgraphviewer.epmprocessgraphapplet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;
import ilog.views.sdm.IlvSDMView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the applet, run in the host stand-in on the page of the server stand-in. */
public class EPMProcessGraphAppletTest {
	private AppletHarness _harness;

	@Before
	public void open() throws Exception {
		_harness = new AppletHarness();
	}

	@After
	public void close() throws Exception {
		_harness.close();
	}

	@Test
	public void opensTheMainGraph() throws Exception {
		int links = 0;
		// The main graph is expected to hold eight link graphics.
		for (IlvGraphicEnumeration e = _harness.grapher().getObjects(); e.hasMoreElements();) {
			links += e.nextElement().isLink() ? 1 : 0;
		}
		assertEquals(8, links);
		assertEquals("[Check stock, End, Notify customer, Receive order, Review block, Ship goods, Start]", _harness.labels());
		// N1 is the begin node, so it is laid out on level 0.
		assertEquals(0, _harness.view().getLayOut().getCalcNodeLevelIndex(_harness.graphic("N1")));

		// The zoom bar and toolbar buttons must sit inside the applet's display panel.
		assertTrue(SwingUtilities.isDescendingFrom(_harness.button("Zoom In"), _harness.applet().getDisplayPanel()));
		assertTrue(SwingUtilities.isDescendingFrom(_harness.button("Refresh"), _harness.applet().getDisplayPanel()));
		assertTrue(_harness.button("Expand").isEnabled());
		assertFalse(_harness.button("Show Subgraph").isEnabled());
		assertFalse(_harness.button("Show Subprocess").isEnabled());
		assertFalse(_harness.button("Back to Parent Graph").isEnabled());
	}

	private static final String MAIN = "[Check stock, End, Notify customer, Receive order, Review block, Ship goods, Start]";

	@Test
	public void selectionEnablesSubgraphAndSubprocess() throws Exception {
		// Of the three nodes, only N3 enables Show Subgraph and only N4 enables Show Subprocess;
		// N2 enables neither.
		_harness.select("N2");
		assertFalse(_harness.button("Show Subgraph").isEnabled());
		assertFalse(_harness.button("Show Subprocess").isEnabled());
		_harness.select("N3");
		assertTrue(_harness.button("Show Subgraph").isEnabled());
		assertFalse(_harness.button("Show Subprocess").isEnabled());
		_harness.select("N4");
		assertFalse(_harness.button("Show Subgraph").isEnabled());
		assertTrue(_harness.button("Show Subprocess").isEnabled());
	}

	@Test
	public void showsTheSubgraphAndGoesBack() throws Exception {
		_harness.select("N3");
		_harness.click("Show Subgraph");
		assertEquals("[Approve review, Draft review]", _harness.labels());
		assertTrue(_harness.button("Back to Parent Graph").isEnabled());
		_harness.click("Back to Parent Graph");
		assertEquals(MAIN, _harness.labels());
		assertFalse(_harness.button("Back to Parent Graph").isEnabled());
	}

	@Test
	public void expandsAndContracts() throws Exception {
		// Expanding adds the subgraph nodes to the shown labels and replaces the toolbar, so
		// button gives null for Refresh and Expand until Contract restores them.
		_harness.click("Expand");
		assertTrue(_harness.applet().getViewMode());
		assertTrue(_harness.labels().contains("Draft review"));
		assertEquals(null, _harness.button("Refresh"));
		assertEquals(null, _harness.button("Expand"));
		_harness.click("Contract");
		assertFalse(_harness.applet().getViewMode());
		assertEquals(MAIN, _harness.labels());
		assertTrue(_harness.button("Expand").isEnabled());
	}

	@Test
	public void refreshShowsTheChangedProcess() throws Exception {
		// Edits the served copy, so Refresh must fetch the changed XML; the applet is expected to
		// be a new instance afterwards.
		File file = new File(_harness.folder, "data/P100.xml");
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8")
				.replace("Ship goods", "Ship parcels").getBytes("UTF-8"));
		EPMProcessGraphApplet first = _harness.applet();
		_harness.click("Refresh");
		assertTrue(first != _harness.applet());
		assertTrue(_harness.labels().contains("Ship parcels"));
	}

	@Test
	public void showsTheSubprocessOrTheError() throws Exception {
		EPMProcessGraphApplet first = _harness.applet();
		_harness.select("N5");
		// invokeLater rather than onEdt, because the error dialog is modal and invokeAndWait would
		// not return while it shows.
		SwingUtilities.invokeLater(() -> _harness.button("Show Subprocess").doClick());
		JDialog dialog = AppletHarness.dialog();
		assertEquals("The subprocess cannot be shown.", ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
		AppletHarness.onEdt(() -> dialog.dispose());
		// After the error for N5 the same applet stays; for N4 a new one replaces it.
		assertTrue(first == _harness.applet());

		_harness.select("N4");
		_harness.click("Show Subprocess");
		assertTrue(first != _harness.applet());
	}

	@Test
	public void zooms() throws Exception {
		IlvSDMView view = _harness.view().getView();
		// Eight Zoom In clicks are expected to give 1.2 to the seventh power, not the eighth, so
		// the last click leaves the scale unchanged; seven Zoom Out clicks then bring it back to 1
		// with no horizontal translation.
		for (int i = 0; i < 8; i++) {
			_harness.click("Zoom In");
		}
		assertEquals(Math.pow(1.2, 7), view.getTransformer().getScaleX(), 1e-9);
		for (int i = 0; i < 7; i++) {
			_harness.click("Zoom Out");
		}
		assertEquals(1, view.getTransformer().getScaleX(), 1e-9);
		assertEquals(0, view.getTransformer().getTranslateX(), 1e-6);

		_harness.click("Fit All In");
		// After Fit All In, the box of every graphic, mapped to view coordinates, must lie within
		// the view's width and height.
		for (IlvGraphicEnumeration e = _harness.grapher().getObjects(); e.hasMoreElements();) {
			Rectangle2D box = view.getTransformer().createTransformedShape(e.nextElement().boundingBox()).getBounds2D();
			assertTrue(box.toString(), box.getMinX() >= 0 && box.getMinY() >= 0
					&& box.getMaxX() <= view.getWidth() && box.getMaxY() <= view.getHeight());
		}
		_harness.click("Actual Size");
		// Actual Size is expected to give scale 1 shifted by 50 and 25.
		IlvTransformer actual = new IlvTransformer();
		actual.translate(50, 25);
		assertEquals(actual, view.getTransformer());
	}

	/**
	 * The overview window is found as a showing JFrame titled "Overview"; null means it is hidden.
	 */
	private static JFrame overview() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JFrame && "Overview".equals(((JFrame) window).getTitle())) {
				return (JFrame) window;
			}
		}
		return null;
	}

	private static IlvManagerView managerView(Container container) {
		for (Component child : container.getComponents()) {
			IlvManagerView found = child instanceof IlvManagerView ? (IlvManagerView) child
					: child instanceof Container ? managerView((Container) child) : null;
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void overviewOpensAndClosesByButtonAndCloseBox() throws Exception {
		_harness.click("Overview");
		// The overview's manager view must show the same grapher instance as the main view.
		assertTrue(_harness.grapher() == managerView(overview()).getManager());
		_harness.click("Overview");
		assertEquals(null, overview());

		_harness.click("Overview");
		JFrame frame = overview();
		// A WINDOW_CLOSING event stands for the close box; the button must still reopen the window
		// afterwards.
		AppletHarness.onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals(null, overview());
		_harness.click("Overview");
		assertTrue(null != overview());
	}

	private Point pointOf(String nodeId) throws Exception {
		Rectangle2D box = _harness.graphic(nodeId).boundingBox();
		// The centre of the node is mapped from manager to view coordinates, so the mouse event
		// lands on the node at any zoom.
		Point2D p = _harness.view().getView().getTransformer().transform(new Point2D.Double(box.getCenterX(), box.getCenterY()), null);
		return new Point((int) p.getX(), (int) p.getY());
	}

	private void mouse(int id, Point p, boolean popupTrigger) throws Exception {
		IlvSDMView view = _harness.view().getView();
		// A popup trigger is sent as button 3; moves carry no button.
		AppletHarness.onEdt(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, p.x, p.y, 1,
				popupTrigger, popupTrigger ? MouseEvent.BUTTON3 : MouseEvent.NOBUTTON)));
	}

	@Test
	public void contextMenuShowsTheNodeProperties() throws Exception {
		_harness.select("N2");
		mouse(MouseEvent.MOUSE_PRESSED, pointOf("N2"), true);
		// The shown popup is the first element of the menu selection path.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		JMenuItem item = (JMenuItem) menu.getComponent(0);
		assertEquals("Properties", item.getText());
		assertTrue(item.isEnabled());
		SwingUtilities.invokeLater(() -> item.doClick());
		JDialog dialog = AppletHarness.dialog();
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		assertTrue(pane.getMessage().toString().contains("nodeName = Receive order\n"));
		assertEquals("Close", pane.getOptions()[0]);
		AppletHarness.onEdt(() -> dialog.dispose());
	}

	@Test
	public void tooltipFollowsTheNodeUnderTheMouse() throws Exception {
		IlvSDMView view = _harness.view().getView();
		mouse(MouseEvent.MOUSE_MOVED, pointOf("N6"), false);
		assertEquals("Notify customer", view.getToolTipText());
		// A point near the bottom right corner is expected to hit no graphic, which clears the
		// tooltip.
		mouse(MouseEvent.MOUSE_MOVED, new Point(view.getWidth() - 5, view.getHeight() - 5), false);
		assertEquals(null, view.getToolTipText());
	}

	private int level(String nodeId) throws Exception {
		return _harness.view().getLayOut().getCalcNodeLevelIndex(_harness.graphic(nodeId));
	}

	private float priority(String nodeId) throws Exception {
		return _harness.view().getLayOut().getLinkPriority(_harness.graphic(nodeId));
	}

	/** The rules of EPMJVLayout on the main graph, laid out when the applet opens it. */
	@Test
	public void layoutPlacesBeginEndAndBlockTargetsAndWeighsLinks() throws Exception {
		// The deepest level over all nodes except N9; N9, the end node, must be one level below
		// it.
		int deepest = 0;
		for (IlvGraphicEnumeration e = _harness.grapher().getObjects(); e.hasMoreElements();) {
			IlvGraphic graphic = e.nextElement();
			if (!graphic.isLink() && graphic != _harness.graphic("N9")) {
				deepest = Math.max(deepest, _harness.view().getLayOut().getCalcNodeLevelIndex(graphic));
			}
		}
		assertEquals(0, level("N1"));
		assertEquals(deepest + 1, level("N9"));
		// N2 and N3 are expected on the same level.
		assertEquals(level("N2"), level("N3"));

		// graphic finds transitions too, since links carry a nodeId; T2 and T5 weigh 1000, T3 500,
		// T1 100, T7 and T8 10.
		assertEquals(1000f, priority("T2"), 0);
		assertEquals(1000f, priority("T5"), 0);
		assertEquals(500f, priority("T3"), 0);
		assertEquals(10f, priority("T7"), 0);
		assertEquals(10f, priority("T8"), 0);
		assertEquals(100f, priority("T1"), 0);
	}
}
