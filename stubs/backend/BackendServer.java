/*
 * Stand-in for the app's backend server, which cannot be had here: a small working replacement
 * on the JDK's HTTP server. It answers the app's form and multipart POSTs from the Store (seed data
 * plus what the app wrote) with the JSON envelope the app reads, and serves uploads and seed images.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

	/** 一个接口：读请求，返回信封；拒绝时抛 Refused */
	public interface Route {
		Reply answer(Request req) throws Exception;
	}

	/** 拒绝：回 status "0" 和 msg */
	public static class Refused extends RuntimeException {
		public Refused(String msg) {
			super(msg);
		}
	}

	/** 上传的一个文件 */
	public static class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** 一次 POST：表单或 multipart 的文本字段与文件 */
	public static class Request {
		public final Store store;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, List<Upload>> files = new HashMap<>();
		String token;

		Request(Store store) {
			this.store = store;
		}

		/** 字段的值，没有时为 null */
		public String get(String name) {
			return params.get(name);
		}

		/** 把这些字段的值抄到 row 里（没有的字段为 null，回复时不写出），返回 row */
		public JsonObject copy(JsonObject row, String... fields) {
			for (String field : fields) {
				row.addProperty(field, get(field));
			}
			return row;
		}

		/** 该名字下的全部文件（按上传顺序），没有时为空表 */
		public List<Upload> files(String name) {
			return files.getOrDefault(name, new ArrayList<>());
		}

		/** oldToken 的用户，没有时为 null；找到时成功的回复会带回该 Token */
		public JsonObject userOrNull() {
			String t = get("oldToken");
			JsonObject user = t == null || t.isEmpty() ? null : store.find("users", "token", t);
			if (user != null) {
				token = t;
			}
			return user;
		}

		/** oldToken 的用户，没有时拒绝 */
		public JsonObject user() {
			JsonObject user = userOrNull();
			if (user == null) {
				throw new Refused("登录已失效，请重新登录");
			}
			return user;
		}

		/** 分页：pageNo 从 1 起，每页 showLine 条；缺一个则全部，超出则为空 */
		public <T> List<T> page(List<T> rows) {
			try {
				int pageNo = Math.max(1, Integer.parseInt(get("pageNo")));
				int showLine = Integer.parseInt(get("showLine"));
				int from = (pageNo - 1) * showLine;
				return from >= rows.size() ? new ArrayList<>()
						: new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + showLine)));
			} catch (NumberFormatException e) {
				return rows;
			}
		}
	}

	/** 回复的信封：status、msg、Token 与 code/url/imageUrl/orderNo 在顶层，其余在 data 里 */
	public static class Reply {
		final JsonObject json = new JsonObject();

		public static Reply ok() {
			return new Reply().put("status", "1");
		}

		static Reply refused(String msg) {
			return new Reply().put("status", "0").put("msg", msg);
		}

		/** 顶层字段；null 不写 */
		public Reply put(String key, String value) {
			if (value != null) {
				json.addProperty(key, value);
			}
			return this;
		}

		/** data 下的一项：object、siteTime、weixinInfo 等 */
		public Reply data(String key, JsonElement value) {
			if (!json.has("data")) {
				json.add("data", new JsonObject());
			}
			json.getAsJsonObject("data").add(key, value);
			return this;
		}

		public Reply object(JsonElement item) {
			return data("object", item);
		}

		/** 列表总在 data.list，空时为 [] */
		public Reply list(List<? extends JsonElement> rows) {
			JsonArray array = new JsonArray();
			rows.forEach(array::add);
			return data("list", array);
		}
	}

	private static final Pattern CONTENT_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern CONTENT_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	private static boolean started;

	/** 服务器地址，如 http://127.0.0.1:18765（不带末尾的 /） */
	public final String url;
	public final Store store;
	private final Map<String, Route> routes = new HashMap<>();
	private byte[] placeholder;

	private BackendServer(String url) throws IOException {
		this.url = url.replaceAll("/+$", "");
		store = new Store(new File("stubs/server-seed.json"));
		// 每个区域一行
		AccountApi.register(this);
		PropertyApi.register(this);
		MessageApi.register(this);
		NeighborApi.register(this);
		ShopApi.register(this);
	}

	/** 登记一个 POST 接口（路径只有单个 /） */
	public void post(String path, Route route) {
		routes.put(path, route);
	}

	/** 在该地址启动；已启动或端口已有服务（另一个沙箱里的本服务，或单独运行的）时直接返回 */
	public static synchronized void start(String serverUrl) {
		if (started) {
			return;
		}
		try {
			BackendServer server = new BackendServer(serverUrl);
			URI uri = URI.create(server.url);
			HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			http.createContext("/", server::handle);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			started = true;
			System.out.println("Backend stand-in listening on " + server.url);
		} catch (BindException e) {
			// 端口上已有本服务（另一个沙箱里的，或单独运行的）
			System.out.println("Backend stand-in: " + serverUrl + " is already in use");
			started = true;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		String url = args.length > 0 ? args[0] : null;
		if (url == null) {
			String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<string name=\"server_url\">([^<]*)</string>").matcher(xml);
			m.find();
			url = m.group(1).trim();
		}
		start(url);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// 不用 getPath()：URI 会把 "//loginapi/login" 的 loginapi 当成主机名
			String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
			byte[] body = ex.getRequestBody().readAllBytes();
			Route route = routes.get(path);
			if ("POST".equals(ex.getRequestMethod()) && route != null) {
				Request req = parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
				String json;
				synchronized (store) {
					Reply reply;
					try {
						reply = route.answer(req);
						if (req.token != null && !reply.json.has("Token")) {
							reply.put("Token", req.token);
						}
					} catch (Refused r) {
						reply = Reply.refused(r.getMessage());
					}
					json = clean(reply.json).toString();
				}
				send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod()) && (body = file(path)) != null) {
				String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
				send(ex, 200, type, body);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** 上传的文件，或 /seed/ 下的图片（stubs/seed-images 里有则用它，否则一张内置的小图） */
	private byte[] file(String path) throws IOException {
		if (path.startsWith("/upload/")) {
			return store.file(path);
		}
		if (!path.startsWith("/seed/") || path.length() == 6 || path.indexOf('/', 6) >= 0 || path.contains("..")) {
			return null;
		}
		File seed = new File("stubs/seed-images", path.substring(6));
		if (seed.isFile()) {
			return Files.readAllBytes(seed.toPath());
		}
		synchronized (this) {
			if (placeholder == null) {
				BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 64 * 64; x++) {
					image.setRGB(x % 64, x / 64, 0xB0C4DE);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				placeholder = out.toByteArray();
			}
			return placeholder;
		}
	}

	private Request parse(String contentType, byte[] body) {
		Request req = new Request(store);
		String type = contentType == null ? "" : contentType;
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (type.startsWith("multipart/") && boundary.find()) {
			// ISO-8859-1 把每个字节对应成一个字符，便于切分后还原字节
			String all = new String(body, StandardCharsets.ISO_8859_1);
			String[] parts = all.split(Pattern.quote("--" + boundary.group(1)));
			for (int i = 1; i < parts.length; i++) {
				int head = parts[i].indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				String headers = parts[i].substring(0, head);
				String content = parts[i].substring(head + 4, Math.max(head + 4, parts[i].length() - 2));
				Matcher name = CONTENT_NAME.matcher(headers.replace("\r\n", ";"));
				if (!name.find()) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				Matcher file = CONTENT_FILE.matcher(headers);
				if (file.find()) {
					req.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new Upload(file.group(1), bytes));
				} else {
					req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					req.params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
		}
		return req;
	}

	/** 去掉 null，其余的值都写成字符串 */
	private static JsonElement clean(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject out = new JsonObject();
			e.getAsJsonObject().entrySet().stream().filter(m -> !m.getValue().isJsonNull())
					.forEach(m -> out.add(m.getKey(), clean(m.getValue())));
			return out;
		}
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			e.getAsJsonArray().forEach(item -> {
				if (!item.isJsonNull()) {
					out.add(clean(item));
				}
			});
			return out;
		}
		return new JsonPrimitive(e.getAsString());
	}
}
