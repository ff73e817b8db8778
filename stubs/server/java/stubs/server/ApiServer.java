package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP API server (UrlManager.HOST), which can't be had here. The app reaches
 * it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so requests arrive with
 * absolute URLs and are routed on their path. Replies use the envelope the app's AbstractJSONParser
 * reads: code (negative = error), desc, data, and optional callback/update/follow. State lives in
 * {@link Store}, seeded from stubs/server/seed/ and changed by what the app sends.
 */
public final class ApiServer {
	public static final int DEFAULT_PORT = 18080;
	private static ApiServer running;

	public interface Route {
		Object handle(Req q) throws Fail;
	}

	/** An error reply: the app shows desc; -411/-999/-403 also log it out. */
	public static class Fail extends Exception {
		final int code;
		final String callback;

		public Fail(int code, String desc) {
			this(code, desc, null);
		}

		public Fail(int code, String desc, String callback) {
			super(desc);
			this.code = code;
			this.callback = callback;
		}
	}

	/** A reply with envelope fields beside data (e.g. "follow", "update", "desc"). */
	public static class Reply {
		final Object data;
		final Map<String, Object> extra = new LinkedHashMap<>();

		public Reply(Object data) {
			this.data = data;
		}

		public Reply with(String key, Object value) {
			extra.put(key, value);
			return this;
		}
	}

	public Store store;
	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	final File files;

	private ApiServer(int port, Store store) throws IOException {
		this.store = store;
		this.files = Files.createTempDirectory("api-files").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		for (String area : ROUTES) {
			try {
				Class.forName("stubs.server." + area).getMethod("register", ApiServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// that area's paths are not written yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(area, e);
			}
		}
	}

	/** Each area's paths live in a class of its own with a static register(ApiServer). */
	private static final String[] ROUTES = {"AccountRoutes", "HouseRoutes", "AddRoutes", "UploadRoutes", "ClientRoutes",
			"FollowRoutes", "TransceiverRoutes", "NewHouseRoutes", "ToolRoutes", "ChatRoutes"};

	/** Starts the server once per JVM (tests and the start command share it). */
	public static synchronized ApiServer start(int port) {
		if (running == null) {
			try {
				running = new ApiServer(port, Store.seeded());
				running.http.start();
				log("API server replacement listening on 127.0.0.1:" + port);
			} catch (IOException e) {
				throw new IllegalStateException("API server replacement can't listen on " + port, e);
			}
		}
		return running;
	}

	public static ApiServer get() {
		return running;
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("api.port", DEFAULT_PORT));
	}

	/** Back to the seed data (tests start from it). */
	public void reset() {
		try {
			Store fresh = Store.seeded();
			synchronized (store) {
				store = fresh;
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void route(String path, Route r) {
		routes.put(path, r);
	}

	static void log(String s) {
		System.out.println("[api] " + s);
	}

	@SuppressWarnings("unchecked")
	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		try {
			if (path.startsWith("files/")) {
				File f = new File(files, path.substring(6));
				byte[] b = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
				send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, "application/octet-stream");
				return;
			}
			Req q = new Req(this, path, ex);
			Route r = routes.get(path);
			Object out;
			if (r == null) {
				log(path + ": no such path");
				out = envelope(-404, "no such path: " + path, null, null);
				send(ex, 404, json(out), "application/json");
				return;
			}
			synchronized (store) {
				try {
					Object res = r.handle(q);
					if (res instanceof Reply) {
						Map<String, Object> env = envelope(0, "", ((Reply) res).data, null);
						env.putAll(((Reply) res).extra);
						out = env;
					} else {
						out = envelope(0, "", res, null);
					}
					store.save();
				} catch (Fail f) {
					out = envelope(f.code, f.getMessage(), null, f.callback);
				}
				JSONObject release = store.root.getJSONObject("app_release");
				if (release != null && release.getIntValue("force") == 1
						&& AccountRoutes.newer(release.getString("version"), q.get("b_v", "0"))) {
					((Map<String, Object>) out).put("update", release);
				}
			}
			log(ex.getRequestMethod() + " " + path + " -> " + ((Map<?, ?>) out).get("code"));
			send(ex, 200, json(out), "application/json; charset=utf-8");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, json(envelope(-500, String.valueOf(e), null, null)), "application/json");
		}
	}

	private static Map<String, Object> envelope(int code, String desc, Object data, String callback) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("desc", desc);
		if (data != null) {
			m.put("data", data);
		}
		if (callback != null) {
			m.put("callback", callback);
		}
		return m;
	}

	private static byte[] json(Object o) {
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** A request: its parameters (query, form or multipart text parts) and uploaded files. */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, File> files = new LinkedHashMap<>();
		final ApiServer server;

		Req(ApiServer server, String path, HttpExchange ex) throws IOException {
			this.server = server;
			this.path = path;
			parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, params, files, server.files);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
			for (String k : Crypto.FIELDS) {
				if (params.containsKey(k)) {
					params.put(k, Crypto.decrypt(params.get(k)));
				}
			}
		}

		private void parseQuery(String q) {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i);
				String v = i < 0 ? "" : kv.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		public String get(String k) {
			return params.get(k);
		}

		public String get(String k, String def) {
			String v = params.get(k);
			return v == null || v.isEmpty() ? def : v;
		}

		public int getInt(String k, int def) {
			try {
				return Integer.parseInt(get(k, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String need(String k) throws Fail {
			String v = params.get(k);
			if (v == null || v.trim().isEmpty()) {
				throw new Fail(-1, "missing " + k);
			}
			return v;
		}

		/** The signed-in account of this request's token, or the error the app logs out on. */
		public JSONObject user() throws Fail {
			return server.store.userOfToken(params.get("token"));
		}

		/** The public URL of an uploaded file, as the app loads it back through the proxy. */
		public String fileUrl(File f) {
			return Store.HOST + "files/" + f.getName();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}
}
