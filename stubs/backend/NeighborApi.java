/*
 * Stand-in for the app's backend server, which cannot be had here: the neighbour board, the venue
 * booking, and the property company's lists (rules, news, videos).
 */
package backend;

import backend.BackendServer.Refused;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.stream.Collectors;

public class NeighborApi {

	public static void register(BackendServer server) {
		Store store = server.store;

		// 类型 1（小区公共制度）还按小区筛选，plotId 为 "" 的属于所有小区；视频地址补成完整的 URL
		server.post("/plotcompanyapi/getPlotCompanyList", req -> {
			String type = req.get("type");
			return Reply.ok().list(req.page(store.rows("plotCompany", row -> Objects.equals(type, Store.str(row, "otype"))
					&& (!"1".equals(type) || Store.str(row, "plotId").isEmpty() || Store.str(row, "plotId").equals(req.get("plotId")))))
					.stream().map(row -> {
						JsonObject out = row.deepCopy();
						if (row.has("video")) {
							out.addProperty("video", server.url + Store.str(row, "video"));
						}
						return out;
					}).collect(Collectors.toList()));
		});

		server.post("/neighborapi/getNeighborList", req -> Reply.ok().list(req.page(store.rows("neighborPosts",
				post -> Objects.equals(req.get("plotId"), Store.str(post, "plotId")) && Objects.equals(req.get("type"), Store.str(post, "otype"))
						&& Objects.equals(req.get("state"), Store.str(post, "state"))))));

		server.post("/neighborapi/postNeighbor", req -> {
			JsonObject user = req.user();
			String plotId = req.get("plotId");
			if (plotId == null || plotId.isEmpty() || req.get("type") == null || !req.get("type").matches("[1-5]")) {
				throw new Refused("参数错误");
			}
			JsonObject post = req.copy(new JsonObject(), "plotId", "theme", "content", "ownerName", "ownerPhone", "image");
			post.addProperty("otype", req.get("type"));
			post.addProperty("state", "0");
			post.addProperty("status", "1");
			post.addProperty("reason", "");
			post.addProperty("userId", Store.str(user, "id"));
			post.addProperty("userName", Store.str(user, "userName"));
			post.addProperty("userPhone", Store.str(user, "phone"));
			store.add("neighborPosts", post);
			return Reply.ok();
		});

		// 用户所在小区的场地（没有小区时为全部），每项为 {site, times}
		server.post("/neighborapi/sitelist", req -> {
			String plotId = Store.str(req.user(), "plotId");
			JsonArray list = new JsonArray();
			for (JsonObject row : store.rows("sites", site -> plotId == null || plotId.equals(Store.str(site, "plotId")))) {
				JsonObject site = row.deepCopy();
				JsonObject item = new JsonObject();
				item.add("times", site.remove("times"));
				item.add("site", site);
				list.add(item);
			}
			return Reply.ok().data("siteTime", list);
		});

		server.post("/neighborapi/postsite", req -> {
			JsonObject user = req.user();
			JsonObject site = store.find("sites", req.get("site"));
			boolean ownsTime = false;
			for (JsonElement time : site == null ? new JsonArray() : site.getAsJsonArray("times")) {
				ownsTime |= Objects.equals(req.get("timeSlot"), Store.str(time.getAsJsonObject(), "id"));
			}
			if (!ownsTime) {
				throw new Refused("场地或时段不存在");
			}
			JsonObject booking = req.copy(new JsonObject(), "linkName", "linkPhone", "site", "timeSlot", "for");
			booking.addProperty("userId", Store.str(user, "id"));
			store.add("bookings", booking);
			return Reply.ok();
		});
	}
}
