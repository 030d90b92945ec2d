/*
 * Replacement for the app's backend, which is not available: a small HTTP server on loopback with
 * the app's API. Every path answers {"code","message","data"}; code "0" is success. State is held in
 * memory, loaded at start from the seed files beside this class. Each area of the API registers its
 * paths from its own class (Accounts, ...).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	/** One API path: answers the data of a success, or throws Failure. */
	public interface Api {
		Object handle(Call call);
	}

	/** A refused call: its code (never "0") and the message the app shows. */
	public static class Failure extends RuntimeException {
		final String code;

		public Failure(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final Gson GSON = new Gson();
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private HttpServer http;
	private final String base;
	private int nextId = 1000;

	private StubServer(String base) {
		this.base = base;
		load("seed.json");
		Accounts.register(this);
		Profile.register(this);
		Mine.register(this);
		Home.register(this);
		Shops.register(this);
		Activities.register(this);
		Orders.register(this);
		MyOrders.register(this);
		Find.register(this);
		Forum.register(this);
	}

	/** Starts on loopback; port 0 takes a free port. */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer server = new StubServer("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		server.http = http;
		server.http.createContext("/", server::serve);
		server.http.setExecutor(Executors.newFixedThreadPool(4));
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** The API base address the app is pointed at. */
	public String baseUrl() {
		return base + "api/";
	}

	/** The absolute address of a path on this server, as images and pages are given. */
	public String url(String path) {
		return base + path;
	}

	public void route(String path, Api api) {
		routes.put(path, api);
	}

	/** The handler of a path, so that a test can wrap it and put it back. */
	public Api route(String path) {
		return routes.get(path);
	}

	/** Adds the rows of a seed file beside this class to the state's tables; ${base} is this server's address. */
	public void load(String seed) {
		try {
			String text = new String(readAll(StubServer.class.getResourceAsStream(seed)), StandardCharsets.UTF_8);
			Map<String, List<Map<String, Object>>> data = GSON.fromJson(text.replace("${base}", base),
					new TypeToken<Map<String, List<Map<String, Object>>>>() {
					}.getType());
			for (Map.Entry<String, List<Map<String, Object>>> rows : data.entrySet()) {
				table(rows.getKey()).addAll(rows.getValue());
			}
		} catch (IOException e) {
			throw new IllegalStateException(seed, e);
		}
	}

	/** The rows of a table; an unknown table is created empty. */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose field equals the value, or null. */
	public synchronized Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	/** The first row whose field equals the value; refuses with the message when there is none. */
	public Map<String, Object> require(String table, String field, String value, String missing) {
		Map<String, Object> row = find(table, field, value);
		if (row == null) {
			throw new Failure("1", missing);
		}
		return row;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Keeps an uploaded file and answers the address it is served at. */
	public synchronized String keepUpload(String name, byte[] bytes) {
		String key = newId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "");
		uploads.put(key, bytes);
		return base + "files/" + key;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			byte[] file = uploads.get(path.substring(7));
			send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
			return;
		}
		if (path.startsWith("/img/")) {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			send(exchange, 200, placeholder(path));
			return;
		}
		if (!path.startsWith("/api/")) {
			String page = "<html><body><h3>" + path + "</h3></body></html>";
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			send(exchange, 200, page.getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Api api = routes.get(path.startsWith("/api/") ? path.substring(5) : path);
		try {
			if (api == null) {
				throw new Failure("1", "not yet");
			}
			Object data;
			Call call = new Call(this, exchange);
			synchronized (this) {
				data = api.handle(call);
			}
			reply.put("code", "0");
			reply.put("message", "成功");
			reply.put("data", data == null ? "" : data);
		} catch (Failure f) {
			reply.put("code", f.code);
			reply.put("message", f.getMessage());
			reply.put("data", "");
		}
		System.out.println("[stub] " + path + " -> " + reply.get("code") + " " + reply.get("message"));
		send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** A plain placeholder picture: one solid colour, taken from the picture's name. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One request: its fields, its uploaded files, and the logged-in user it names. */
	public static class Call {
		final StubServer server;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();

		Call(StubServer server, HttpExchange exchange) throws IOException {
			this.server = server;
			byte[] body = readAll(exchange.getRequestBody());
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				String query = exchange.getRequestURI().getRawQuery();
				String form = new String(body, StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
				for (String pair : form.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
		}

		/** A field; missing, "null" and blank all read as "". */
		public String param(String name) {
			String value = params.get(name);
			return value == null || value.equals("null") ? "" : value.trim();
		}

		/** A numeric field, or the default when absent. */
		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(param(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public byte[] file(String name) {
			return files.get(name);
		}

		public String fileName(String name) {
			return fileNames.get(name);
		}

		/** The user that userid and ticket name; refuses with code -2 otherwise. */
		public Map<String, Object> user() {
			Map<String, Object> user = server.find("users", "id", param("userid"));
			if (user == null || param("ticket").isEmpty() || !param("ticket").equals(user.get("ticket"))) {
				throw new Failure("-2", "请先登录");
			}
			return user;
		}

		/** The user that userid names when it is sent, else null (no ticket needed). */
		public Map<String, Object> userOrNull() {
			return server.find("users", "id", param("userid"));
		}

		private void parseMultipart(byte[] body, String boundary) throws IOException {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				String name = between(headers, "name=\"", "\"");
				String fileName = between(headers, "filename=\"", "\"");
				if (fileName == null) {
					params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				} else {
					files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
					fileNames.put(name, fileName);
				}
			}
		}

		private static String between(String s, String start, String end) {
			int a = s.indexOf(start);
			return a < 0 ? null : s.substring(a + start.length(), s.indexOf(end, a + start.length()));
		}
	}

	/** A copy of the fields, "" for those missing. */
	public static Map<String, Object> pick(Map<String, ?> row, String... fields) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			copy.put(field, row.get(field) == null ? "" : row.get(field));
		}
		return copy;
	}

	/** The time now as the app's dates are written. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Great-circle distance in km (haversine). */
	public static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** Metres from the call's lat/lng to the row's; -1 when either position is missing. */
	public static long meters(Call call, Map<String, Object> row) {
		try {
			return Math.round(1000 * km(Double.parseDouble(call.param("lat")), Double.parseDouble(call.param("lng")),
					Double.parseDouble(String.valueOf(row.get("lat"))), Double.parseDouble(String.valueOf(row.get("lng")))));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** "850m" or "3.2km"; "" for an unknown distance. */
	public static String distanceString(long meters) {
		return meters < 0 ? "" : meters < 1000 ? meters + "m" : String.format("%.1fkm", meters / 1000.0);
	}

	/** A page of a list: 10 rows a page, page 1 first. */
	public static <T> List<T> page(List<T> rows, int page) {
		int from = Math.max(0, (page - 1) * 10);
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at " + server.baseUrl());
	}
}
