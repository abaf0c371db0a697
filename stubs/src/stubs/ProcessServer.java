// Stand-in for the process server and web server: serves the page, its icons and the process XML.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ProcessServer implements HttpHandler {
	public static final String DATA_PATH = "/processdata";
	private File _folder;
	// process files kept in memory between refreshes
	private Map _processes = new HashMap();

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ProcessServer listening on port " + server.getAddress().getPort());
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ProcessServer handler = new ProcessServer();
		handler._folder = folder;
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (DATA_PATH.equals(path)) {
			body = answer(query(exchange.getRequestURI().getRawQuery()));
		} else {
			body = read(new File(new File(_folder, "web"), path));
		}
		exchange.sendResponseHeaders(null == body ? 404 : 200, null == body || 0 == body.length ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (null != body) {
			out.write(body);
		}
		out.close();
	}

	private synchronized byte[] answer(Map query) throws IOException {
		String cmd = (String) query.get("cmd");
		String process = (String) query.get("EPM_PROC_UUID");
		System.out.println("ProcessServer " + query);
		if ("getxml".equals(cmd)) {
			return process("true".equals(query.get("IS_EXPANDED")) ? process + "-expanded" : process);
		}
		if ("refreshGraph".equals(cmd)) {
			_processes.remove(process);
			_processes.remove(process + "-expanded");
			return "OK".getBytes("UTF-8");
		}
		if ("getSubprocessGraphxml".equals(cmd)) {
			byte[] subprocess = read(new File(new File(_folder, "data"), query.get("UUID") + ".xml"));
			return null == subprocess ? new byte[0] : subprocess;
		}
		return null;
	}

	private byte[] process(String name) throws IOException {
		if (!_processes.containsKey(name)) {
			_processes.put(name, read(new File(new File(_folder, "data"), name + ".xml")));
		}
		return (byte[]) _processes.get(name);
	}

	/** The bytes of the file, or null when there is none. */
	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private static Map query(String query) throws IOException {
		Map fields = new HashMap();
		String[] pairs = null == query ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int equals = pairs[i].indexOf('=');
			if (equals > 0) {
				fields.put(pairs[i].substring(0, equals), URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
