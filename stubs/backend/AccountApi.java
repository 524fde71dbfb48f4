/*
 * Stand-in for the app's backend server, which cannot be had here: the account and upload calls
 * (SMS code, register, passwords, login, face image, image upload), the plot list and choice, and
 * the plot banners.
 */
package backend;

import backend.BackendServer.Refused;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import backend.BackendServer.Upload;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class AccountApi {

	private static final long CODE_LIFE = 10 * 60 * 1000;
	private static final SecureRandom random = new SecureRandom();

	public static void register(BackendServer server) {
		Store store = server.store;

		server.post("/loginapi/sendCode", req -> {
			String phone = req.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				throw new Refused("手机号格式不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			store.table("codes").removeIf(row -> phone.equals(Store.str(row, "phone")));
			JsonObject row = new JsonObject();
			row.addProperty("phone", phone);
			row.addProperty("code", code);
			row.addProperty("expires", String.valueOf(new Date().getTime() + CODE_LIFE));
			store.add("codes", row);
			// 验证码只经短信（这里打印出来）给用户，不回给应用
			System.out.println("SMS code for " + phone + ": " + code);
			return Reply.ok();
		});

		server.post("/loginapi/register", req -> {
			String phone = req.get("phone");
			useCode(store, req);
			JsonObject user = store.find("users", "phone", phone);
			if (user != null && user.has("password")) {
				throw new Refused("该手机号已注册");
			}
			if (user == null) {
				user = new JsonObject();
				user.addProperty("phone", phone);
				user.addProperty("point", "0");
				user.addProperty("token", Store.newToken());
				store.add("users", user);
			}
			user.addProperty("userName", req.get("userName"));
			return Reply.ok().put("Token", Store.str(user, "token"));
		});

		server.post("/loginapi/setPassword", req -> {
			JsonObject user = req.user();
			String password = req.get("password");
			if (password == null || password.length() < 6 || password.length() > 16) {
				throw new Refused("密码长度为6-16位");
			}
			user.addProperty("password", password);
			return Reply.ok();
		});

		server.post("/loginapi/findPassword", req -> {
			useCode(store, req);
			JsonObject user = store.find("users", "phone", req.get("phone"));
			if (user == null) {
				throw new Refused("该手机号未注册");
			}
			return Reply.ok().put("Token", Store.str(user, "token"));
		});

		server.post("/loginapi/login", req -> {
			JsonObject user = store.find("users", "phone", req.get("phone"));
			if (user == null) {
				throw new Refused("用户不存在");
			}
			if (!user.has("password") || !Store.str(user, "password").equals(req.get("password"))) {
				throw new Refused("密码错误");
			}
			JsonObject out = new JsonObject();
			for (String field : new String[] { "id", "userName", "phone", "point", "faceImage", "plotId" }) {
				out.addProperty(field, Store.str(user, field));
			}
			JsonObject plot = store.find("plots", Store.str(user, "plotId"));
			if (plot != null) {
				for (String field : new String[] { "plotName", "plotAddress", "lat", "lng" }) {
					out.addProperty(field, Store.str(plot, field));
				}
			}
			return Reply.ok().put("Token", Store.str(user, "token")).object(out);
		});

		server.post("/userinfoapi/updatePassword", req -> {
			JsonObject user = req.user();
			if (!user.has("password") || !Store.str(user, "password").equals(req.get("oldPwd"))) {
				throw new Refused("原密码错误");
			}
			user.addProperty("password", req.get("newPwd"));
			return Reply.ok();
		});

		server.post("/userinfoapi/uploadFaceImage", req -> {
			JsonObject user = req.user();
			Upload face = images(req, "faceImage").get(0);
			String path = store.saveFile("face", Store.str(user, "id"), face.fileName, face.bytes);
			user.addProperty("faceImage", path);
			return Reply.ok().put("url", path);
		});

		server.post("/usersubscribeapi/uploadImage", req -> {
			String type = req.get("type") == null ? "images" : req.get("type");
			List<String> paths = images(req, "images").stream()
					.map(image -> store.saveFile(type, store.newId(), image.fileName, image.bytes)).collect(Collectors.toList());
			return Reply.ok().put("imageUrl", String.join(",", paths));
		});

		server.post("/plotapi/getPlotList", req -> {
			String name = req.get("plotName") == null ? "" : req.get("plotName");
			return Reply.ok().list(req.page(store.rows("plots", plot -> Store.str(plot, "plotName").contains(name))));
		});

		server.post("/plotapi/setPlotToUser", req -> {
			JsonObject user = req.user();
			if (store.find("plots", req.get("plotId")) == null) {
				throw new Refused("小区不存在");
			}
			user.addProperty("plotId", req.get("plotId"));
			return Reply.ok();
		});

		server.post("/plotapi/getPlotBannerList", req -> Reply.ok()
				.list(store.rows("banners", banner -> Store.str(banner, "plotId").equals(req.get("plotId")))));

		server.post("/plotapi/getByPlotBannerId", req -> {
			JsonObject banner = store.find("banners", req.get("plotBannerId"));
			if (banner == null) {
				throw new Refused("内容不存在");
			}
			return Reply.ok().object(banner);
		});
	}

	/** 验证码须是该手机号最新且未过期的一个；用过即作废 */
	private static void useCode(Store store, Request req) {
		JsonObject row = store.find("codes", "phone", req.get("phone"));
		if (row == null || !Store.str(row, "code").equals(req.get("code"))
				|| Long.parseLong(Store.str(row, "expires")) < new Date().getTime()) {
			throw new Refused("验证码错误");
		}
		store.table("codes").remove(row);
	}

	private static List<Upload> images(Request req, String name) {
		if (req.files(name).isEmpty()) {
			throw new Refused("请选择图片");
		}
		return req.files(name);
	}
}
