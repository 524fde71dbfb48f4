/*
 * Stand-in for the app's backend server, which cannot be had here: its data, in memory. Loaded at
 * start from stubs/server-seed.json (one array of rows per table); what the app writes is kept on top.
 * Every method is synchronized, and each route runs holding this lock.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long lastId;

	Store(File seed) throws IOException {
		try (Reader in = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
			JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
			for (String name : json.keySet()) {
				List<JsonObject> rows = table(name);
				json.getAsJsonArray(name).forEach(row -> rows.add(row.getAsJsonObject()));
			}
			lastId = highestId(json);
		}
		// 种子用户的 token 在此生成
		table("users").forEach(user -> user.addProperty("token", newToken()));
	}

	private static long highestId(JsonElement e) {
		long max = 0;
		if (e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				max = Math.max(max, highestId(item));
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				if (m.getKey().equals("id") && m.getValue().getAsString().matches("\\d{1,18}")) {
					max = Math.max(max, Long.parseLong(m.getValue().getAsString()));
				}
				max = Math.max(max, highestId(m.getValue()));
			}
		}
		return max;
	}

	/** 表的行（种子顺序，app 写入的在最前、新的在前）；没有的表建成空表 */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** 新行放在表的最前；没有 id、createDate 时补上。返回该行 */
	public synchronized JsonObject add(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", newId());
		}
		if (!row.has("createDate")) {
			row.addProperty("createDate", now());
		}
		table(table).add(0, row);
		return row;
	}

	/** id 为该值的行，没有时为 null */
	public synchronized JsonObject find(String table, String id) {
		return find(table, "id", id);
	}

	/** field 等于 value 的第一行，没有时为 null */
	public synchronized JsonObject find(String table, String field, String value) {
		List<JsonObject> rows = rows(table, row -> value != null && value.equals(str(row, field)));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** 满足条件的行，按表的顺序（新的表） */
	public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> test) {
		return table(table).stream().filter(test).collect(Collectors.toList());
	}

	/** 新 id：大于种子里最大 id 的十进制字符串 */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** 现在，yyyy-MM-dd HH:mm:ss */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 字段的字符串值，没有或为 null 时为 null */
	public static String str(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** 新 token（注册时生成，之后不变） */
	public static String newToken() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}

	/** 保存上传的文件，返回路径 /upload/<dir>/<name>.<扩展名>（扩展名取自文件名，默认 jpg） */
	public synchronized String saveFile(String dir, String name, String fileName, byte[] bytes) {
		String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "jpg";
		String path = "/upload/" + dir + "/" + name + "." + ext.toLowerCase();
		files.put(path, bytes);
		return path;
	}

	/** 上传的文件，没有时为 null */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}
}
