/*
 * Stand-in for the app's backend server, which cannot be had here: the message calls (the user's
 * own neighbour posts with their replies, the posts the user replied to, the system messages).
 */
package backend;

import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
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

		// 用户回复过的帖子，按用户最近一次回复排序（回复表新的在前）
		server.post("/messagesendapi/getMyReply", req -> {
			String userId = Store.str(req.user(), "id");
			return Reply.ok().list(store.rows("neighborReplies", reply -> userId.equals(Store.str(reply, "userId"))).stream()
					.map(reply -> Store.str(reply, "neighborId")).distinct()
					.map(id -> item(store, store.find("neighborPosts", id))).collect(Collectors.toList()));
		});

		// 发给所有人（userId 为 ""）和发给该用户的系统消息，新的在前
		server.post("/messagesendapi/getSysMessage", req -> {
			String userId = Store.str(req.user(), "id");
			List<JsonObject> rows = store.rows("systemMessages",
					msg -> Store.str(msg, "userId").isEmpty() || userId.equals(Store.str(msg, "userId")));
			rows.sort(Comparator.comparing((JsonObject msg) -> Store.str(msg, "createDate")).reversed());
			return Reply.ok().list(rows);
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
