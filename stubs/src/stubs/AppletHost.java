// Stand-in for the browser's applet host: opens a page and runs its applet in a frame.
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");
	private JFrame _frame = new JFrame();
	private Applet _applet;
	private URL _page;
	private Map _parameters = new HashMap();

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		host._frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		host.showDocument(new URL(args[0]), "_self");
	}

	/** Reads the first applet tag of the page and its parameters, then starts that applet. */
	private void open(URL page) throws Exception {
		InputStream in = page.openStream();
		String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		Matcher tag = Pattern.compile("(?is)<applet\\s([^>]*)>(.*?)</applet>").matcher(html);
		if (!tag.find()) {
			throw new Exception("no applet on " + page);
		}
		Map attributes = attributes(tag.group(1));
		_parameters.clear();
		Matcher param = Pattern.compile("(?i)<param\\s([^>]*)>").matcher(tag.group(2));
		while (param.find()) {
			Map p = attributes(param.group(1));
			_parameters.put(p.get("name"), p.get("value"));
		}
		_page = page;
		String code = ((String) attributes.get("code")).replaceAll("\\.class$", "");
		_applet = (Applet) Class.forName(code).newInstance();
		_applet.setStub(this);
		_frame.getContentPane().add(_applet);
		_frame.setSize(Integer.parseInt((String) attributes.get("width")), Integer.parseInt((String) attributes.get("height")));
		_frame.setVisible(true);
		_applet.init();
		_applet.start();
		_frame.validate();
	}

	private static Map attributes(String text) {
		Map attributes = new HashMap();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			attributes.put(m.group(1).toLowerCase(), m.group(2));
		}
		return attributes;
	}

	public boolean isActive() {
		return null != _applet;
	}

	public URL getDocumentBase() {
		return _page;
	}

	public URL getCodeBase() {
		try {
			return new URL(_page, ".");
		} catch (Exception e) {
			return null;
		}
	}

	public String getParameter(String name) {
		return (String) _parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * The frame keeps the page's size; a browser would resize the applet's area.
	 */
	public void appletResize(int width, int height) {
	}

	/**
	 * Always null here, while a browser's host loads the clip at the address.
	 */
	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Always null, whereas a browser finds the applet of that name on the same page.
	 */
	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		Vector applets = new Vector();
		applets.addElement(_applet);
		return applets.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_blank");
	}

	/** "_self" replaces the applet with the one of the page at the address, as a browser reloads its frame. */
	public void showDocument(URL url, String target) {
		// Other targets are only printed here, while a browser opens the page in the named window
		// or frame.
		if (!"_self".equals(target)) {
			System.out.println("AppletHost::showDocument " + url + " in " + target);
			return;
		}
		if (null != _applet) {
			_applet.stop();
			_applet.destroy();
			_frame.getContentPane().remove(_applet);
			_applet = null;
		}
		try {
			open(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showStatus(String status) {
		System.out.println("AppletHost::showStatus " + status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return null;
	}
}
