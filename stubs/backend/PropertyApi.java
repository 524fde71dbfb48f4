/*
 * Stand-in for the app's backend server, which cannot be had here: the property-service calls
 * (news lists of every part, replies to neighbour posts, repairs and complaints with their records,
 * feedback, the questionnaire, pay records).
 */
package backend;

import backend.BackendServer.Refused;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PropertyApi {

	/** 测试用：运行中的替身的数据 */
	public static Store store;

	public static void register(BackendServer server) {
		Store store = server.store;
		PropertyApi.store = store;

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
			JsonObject reply = req.copy(new JsonObject(), "neighborId", "userName", "userPhone", "content");
			reply.addProperty("userId", Store.str(user, "id"));
			store.add("neighborReplies", reply);
			return Reply.ok();
		});

		server.post("/usersubscribeapi/postSubscribe", req -> {
			JsonObject user = req.user();
			JsonObject row = new JsonObject();
			row.addProperty("otype", req.get("type"));
			req.copy(row, "subtype", "content", "address", "images");
			row.addProperty("userName", req.get("userName") != null ? req.get("userName") : Store.str(user, "userName"));
			row.addProperty("userPhone", req.get("userPhone") != null ? req.get("userPhone") : Store.str(user, "phone"));
			row.addProperty("status", "0");
			row.addProperty("userId", Store.str(user, "id"));
			store.add("subscriptions", row);
			return Reply.ok();
		});

		// 用户某类的记录，每条带物业的回复
		server.post("/usersubscribeapi/getSubscribeList", req -> {
			String userId = Store.str(req.user(), "id");
			String type = req.get("type");
			return Reply.ok().list(req.page(store.rows("subscriptions", row -> userId.equals(Store.str(row, "userId"))
					&& Store.str(row, "otype").equals(type))).stream().map(row -> {
						JsonObject subscribe = row.deepCopy();
						JsonElement disposes = subscribe.remove("disposes");
						if ("2".equals(type) && Store.str(subscribe, "images") == null) {
							subscribe.addProperty("images", "");
						}
						JsonObject item = new JsonObject();
						item.add("userSubscribe", subscribe);
						item.add("subscribeDisposes", disposes == null ? new JsonArray() : disposes);
						return item;
					}).collect(Collectors.toList()));
		});

		server.post("/usersubscribeapi/postLeave", req -> {
			JsonObject row = new JsonObject();
			row.addProperty("content", req.get("content"));
			row.addProperty("otype", req.get("type"));
			row.addProperty("userId", Store.str(req.user(), "id"));
			store.add("leaves", row);
			return Reply.ok();
		});

		// 当前的问卷（最新的一份）：每题带它的选项
		server.post("/questionnaireapi/getQuestionnaire", req -> {
			JsonObject questionnaire = store.table("questionnaire").get(0);
			List<JsonObject> items = new ArrayList<>();
			for (JsonElement e : questionnaire.getAsJsonArray("items")) {
				JsonObject question = e.getAsJsonObject().deepCopy();
				JsonArray options = (JsonArray) question.remove("options");
				question.addProperty("questionnaireId", Store.str(questionnaire, "id"));
				options.forEach(option -> option.getAsJsonObject().addProperty("itemId", Store.str(question, "id")));
				JsonObject item = new JsonObject();
				item.add("item", question);
				item.add("option", options);
				items.add(item);
			}
			return Reply.ok().list(items);
		});

		server.post("/questionnaireapi/postQuestionnaireResult", req -> {
			String userId = Store.str(req.user(), "id");
			JsonElement answers;
			try {
				answers = JsonParser.parseString(String.valueOf(req.get("params")));
			} catch (RuntimeException e) {
				answers = null;
			}
			if (answers == null || !answers.isJsonArray()) {
				throw new Refused("参数错误");
			}
			for (JsonElement answer : answers.getAsJsonArray()) {
				JsonObject row = answer.getAsJsonObject();
				row.addProperty("userId", userId);
				store.add("questionnaireResults", row);
			}
			return Reply.ok();
		});

		server.post("/payinfoapi/getPayList", req -> {
			String phone = Store.str(req.user(), "phone");
			return Reply.ok().list(store.rows("payRecords", row -> phone.equals(Store.str(row, "userPhone"))));
		});
	}
}
