/*
 * Stand-in for the app's backend server, which cannot be had here: the property-service calls
 * (news lists of every part, replies to neighbour posts, ...).
 */
package backend;

import backend.BackendServer.Refused;
import backend.BackendServer.Reply;

import com.google.gson.JsonObject;

public class PropertyApi {

	public static void register(BackendServer server) {
		Store store = server.store;

		server.post("/newsinfoapi/getNewsList", req -> {
			String plotId = req.get("plotId");
			return Reply.ok().list(req.page(store.rows("news", row -> Store.str(row, "part").equals(req.get("part"))
					&& (Store.str(row, "plotId").isEmpty() || Store.str(row, "plotId").equals(plotId)))));
		});

		server.post("/neighborapi/replyNeighbor", req -> {
			JsonObject user = req.user();
			if (store.find("neighborPosts", req.get("neighborId")) == null) {
				throw new Refused("信息不存在");
			}
			JsonObject reply = new JsonObject();
			for (String field : new String[] { "neighborId", "userName", "userPhone", "content" }) {
				reply.addProperty(field, req.get(field));
			}
			reply.addProperty("userId", Store.str(user, "id"));
			store.add("neighborReplies", reply);
			return Reply.ok();
		});
	}
}
