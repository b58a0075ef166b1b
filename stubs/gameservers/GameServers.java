// Stand-in for the game's servers (a game's servers, not rebuilt), started in-process by the tests and by
// UnityHostExample, on 127.0.0.1 only. It answers from the data file stubs/gameservers.properties:
//   POST /product/config on 9090 (pay-screen flags by operator), GET /opcode/Huoche on 8090 (exchange-code
//   rewards, 404 for an unknown code), and on 80, the function server's POST /InfoManagerServer/OpenApp (by the
//   client's crack report) and GET /InfoManagerServer/GetArg. It keeps each request's parameters.
package gameservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GameServers {
	public static final String DATA_FILE = "stubs/gameservers.properties";
	private static final Properties data = new Properties();
	private static final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
	private static boolean started;

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		Reader reader = new InputStreamReader(new FileInputStream(DATA_FILE), "UTF-8");
		try {
			data.load(reader);
		} finally {
			reader.close();
		}
		serve(9090, "/product/config", "config", "operator");
		serve(8090, "/opcode/Huoche", "opcode", "channel", "opcode");
		HttpServer function = serve(80, "/InfoManagerServer/OpenApp", "openapp", "crack");
		function.createContext("/InfoManagerServer/GetArg", new Answer("getarg"));
		started = true;
	}

	// Sets one answer of the data, for a test.
	public static void set(String key, String value) {
		data.setProperty(key, value);
	}

	// The parameters of each request that path has had, oldest first.
	public static synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = received.get(path);
		return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<Map<String, String>>(list);
	}

	private static HttpServer serve(int port, String path, String key, String... keyParams) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, new Answer(key, keyParams));
		server.start();
		return server;
	}

	private static synchronized void record(String path, Map<String, String> params) {
		if (!received.containsKey(path)) {
			received.put(path, new ArrayList<Map<String, String>>());
		}
		received.get(path).add(params);
	}

	// Answers the data under key, followed by the values of keyParams, each after a dot; 404 where there is none.
	private static class Answer implements HttpHandler {
		private final String key;
		private final String[] keyParams;

		Answer(String key, String... keyParams) {
			this.key = key;
			this.keyParams = keyParams;
		}

		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> params = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			parse(readAll(exchange.getRequestBody()), params);
			record(exchange.getHttpContext().getPath(), params);
			StringBuilder dataKey = new StringBuilder(key);
			for (String name : keyParams) {
				dataKey.append('.').append(params.get(name));
			}
			String answer = data.getProperty(dataKey.toString());
			byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}

		private static void parse(String form, Map<String, String> params) throws IOException {
			if (form == null || form.length() == 0) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}

		private static String readAll(InputStream in) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		}
	}
}
