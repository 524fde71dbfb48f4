/*
 * Stand-in for the app's backend server, which cannot be had here: the message calls (the user's
 * own neighbour posts with their replies, ...).
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class MessageApi {

	public static void register(BackendServer server) {
		Store store = server.store;

		server.post("/messagesendapi/getMyMessage", req -> {
			String userId = Store.str(req.user(), "id");
			String type = req.get("type");
			return Reply.ok().list(store.rows("neighborPosts", post -> userId.equals(Store.str(post, "userId"))
					&& (type == null || type.equals(Store.str(post, "otype")))).stream()
					.map(post -> item(store, post)).collect(Collectors.toList()));
		});
	}

	/** 一条消息：帖子和它的回复（先回复的在前） */
	static JsonObject item(Store store, JsonObject post) {
		List<JsonObject> replies = store.rows("neighborReplies",
				reply -> Store.str(post, "id").equals(Store.str(reply, "neighborId")));
		Collections.reverse(replies);
		JsonArray array = new JsonArray();
		replies.forEach(array::add);
		JsonObject item = new JsonObject();
		item.add("neighbor", post);
		item.add("neighborReply", array);
		return item;
	}
}
