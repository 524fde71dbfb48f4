/*
 * Stand-in for the app's backend server, which cannot be had here: the shop calls (products,
 * favourites, after-sale text), shipping addresses, orders and the WeChat prepay request. No call
 * marks an order paid.
 */
package backend;

import backend.BackendServer.Refused;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class ShopApi {

	public static void register(BackendServer server) {
		Store store = server.store;

		server.post("/productapi/getProductList", req -> {
			JsonObject user = req.userOrNull();
			String key = req.get("key") == null ? "" : req.get("key");
			return Reply.ok().list(req.page(store.rows("products", p -> Store.str(p, "title").contains(key)).stream()
					.map(p -> product(store, p, user)).collect(Collectors.toList())));
		});

		server.post("/productapi/getProductDetail", req -> {
			req.userOrNull();
			JsonObject product = product(store, req.get("id"));
			JsonArray variants = new JsonArray();
			for (JsonElement v : product.getAsJsonArray("variants")) {
				JsonObject variant = v.getAsJsonObject().deepCopy();
				variant.addProperty("productId", Store.str(product, "id"));
				variant.addProperty("createDate", Store.str(product, "createDate"));
				variants.add(variant);
			}
			return Reply.ok().data("list", variants);
		});

		server.post("/productapi/favoriteProduct", req -> {
			String userId = Store.str(req.user(), "id");
			String productId = Store.str(product(store, req.get("productId")), "id");
			store.table("favorites").removeIf(f -> userId.equals(Store.str(f, "userId")) && productId.equals(Store.str(f, "productId")));
			if ("1".equals(req.get("isFavorite"))) {
				JsonObject favorite = new JsonObject();
				favorite.addProperty("userId", userId);
				favorite.addProperty("productId", productId);
				store.add("favorites", favorite);
			}
			return Reply.ok();
		});

		server.post("/productapi/getFavoriteList", req -> {
			JsonObject user = req.user();
			return Reply.ok().list(req.page(store.rows("favorites", f -> Store.str(user, "id").equals(Store.str(f, "userId"))).stream()
					.map(f -> {
						JsonObject p = product(store, store.find("products", Store.str(f, "productId")), user);
						p.remove("state");
						return p;
					}).collect(Collectors.toList())));
		});

		server.post("/productapi/getAfterSale", req -> {
			JsonObject text = store.find("afterSale", "otype", req.get("type"));
			if (text == null) {
				throw new Refused("内容不存在");
			}
			return Reply.ok().object(text);
		});

		server.post("/shippingapi/getListByUser", req -> {
			String userId = Store.str(req.user(), "id");
			return Reply.ok().list(store.rows("addresses", a -> userId.equals(Store.str(a, "userId"))));
		});

		server.post("/shippingapi/updateShipping", req -> {
			String userId = Store.str(req.user(), "id");
			String type = req.get("type");
			if ("save".equals(type)) {
				JsonObject address = new JsonObject();
				address.addProperty("userId", userId);
				// 用户的第一个地址为默认
				address.addProperty("status", store.find("addresses", "userId", userId) == null ? "1" : "");
				req.copy(address, "consignee", "phone", "address");
				store.add("addresses", address);
			} else if ("update".equals(type)) {
				req.copy(address(store, userId, req.get("id")), "consignee", "phone", "address");
			} else if ("delete".equals(type)) {
				store.table("addresses").remove(address(store, userId, req.get("id")));
			} else {
				throw new Refused("参数错误");
			}
			return Reply.ok();
		});

		server.post("/shippingapi/setDefultShipping", req -> {
			String userId = Store.str(req.user(), "id");
			JsonObject chosen = address(store, userId, req.get("shippingId"));
			store.rows("addresses", a -> userId.equals(Store.str(a, "userId"))).forEach(a -> a.addProperty("status", ""));
			chosen.addProperty("status", "1");
			return Reply.ok();
		});

		server.post("/orderapi/saveOrder", req -> {
			String userId = Store.str(req.user(), "id");
			product(store, req.get("productId"));
			JsonObject order = req.copy(new JsonObject(), "productId", "propertyId", "title", "cover", "image", "color", "size",
					"quantity", "productPrice", "freight", "money", "consignee", "phone", "address");
			String id = store.newId();
			String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Long.parseLong(id) % 10000);
			order.addProperty("id", id);
			order.addProperty("orderNo", orderNo);
			order.addProperty("userId", userId);
			// 未付款；没有接口把订单标成已付款
			order.addProperty("payStatus", "1");
			order.addProperty("state", "0");
			for (String field : new String[] { "payNo", "payment", "finishDate" }) {
				order.addProperty(field, "");
			}
			store.add("orders", order);
			return Reply.ok().put("orderNo", orderNo);
		});

		server.post("/orderapi/getOrderList", req -> {
			String userId = Store.str(req.user(), "id");
			return Reply.ok().list(req.page(store.rows("orders", o -> userId.equals(Store.str(o, "userId"))
					&& Store.str(o, "payStatus").equals(req.get("payStatus")))));
		});

		server.post("/orderapi/deleteOrder", req -> {
			String userId = Store.str(req.user(), "id");
			List<JsonObject> orders = orders(store, req.get("ids"));
			if (orders.isEmpty() || orders.stream().anyMatch(o -> !userId.equals(Store.str(o, "userId")))) {
				throw new Refused("订单不存在");
			}
			store.table("orders").removeAll(orders);
			return Reply.ok();
		});

		server.post("/orderapi/okProduct", req -> {
			List<JsonObject> orders = orders(store, req.get("ids"));
			if (orders.isEmpty()) {
				throw new Refused("订单不存在");
			}
			if (orders.stream().anyMatch(o -> !"3".equals(Store.str(o, "payStatus")))) {
				throw new Refused("订单状态错误");
			}
			orders.forEach(o -> {
				o.addProperty("payStatus", "4");
				o.addProperty("finishDate", Store.now());
			});
			return Reply.ok();
		});

		server.post("/payapi/weixin/unifyAPI", req -> {
			if (store.find("orders", "orderNo", req.get("orderNo")) == null) {
				throw new Refused("订单不存在");
			}
			JsonObject logged = new JsonObject();
			req.params.forEach(logged::addProperty);
			store.add("prepays", logged);
			System.out.println("WeChat prepay request: " + logged);
			JsonObject info = new JsonObject();
			info.addProperty("appid", System.getProperty("wx.appid", "YOUR_WX_APP_ID"));
			info.addProperty("mch_id", System.getProperty("wx.mchid", "YOUR_WX_PARTNER_ID"));
			info.addProperty("prepay_id", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId());
			// 调起支付的参数由服务器用商户密钥签名，密钥不下发给应用
			info.addProperty("noncestr", Long.toHexString(new SecureRandom().nextLong()).toUpperCase());
			info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			String signed = "appid=" + Store.str(info, "appid") + "&noncestr=" + Store.str(info, "noncestr") + "&package=Sign=WXPay&partnerid="
					+ Store.str(info, "mch_id") + "&prepayid=" + Store.str(info, "prepay_id") + "&timestamp=" + Store.str(info, "timestamp");
			byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "&key=" + System.getProperty("wx.key", "YOUR_WX_API_KEY"))
					.getBytes(StandardCharsets.UTF_8));
			info.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
			return Reply.ok().object(info).data("weixinInfo", info);
		});
	}

	private static JsonObject product(Store store, String id) {
		JsonObject product = store.find("products", id);
		if (product == null) {
			throw new Refused("商品不存在");
		}
		return product;
	}

	/** 商品行（不含规格）：收藏数 = 种子数 + 收藏；isFavorite "0" 为该用户已收藏，"1" 为未收藏 */
	private static JsonObject product(Store store, JsonObject product, JsonObject user) {
		JsonObject out = product.deepCopy();
		out.remove("variants");
		String id = Store.str(product, "id");
		List<JsonObject> favorites = store.rows("favorites", f -> id.equals(Store.str(f, "productId")));
		out.addProperty("favoriteCount", String.valueOf(Integer.parseInt(Store.str(product, "favoriteCount")) + favorites.size()));
		boolean mine = user != null && favorites.stream().anyMatch(f -> Store.str(user, "id").equals(Store.str(f, "userId")));
		out.addProperty("isFavorite", mine ? "0" : "1");
		return out;
	}

	private static JsonObject address(Store store, String userId, String id) {
		JsonObject address = store.find("addresses", id);
		if (address == null || !userId.equals(Store.str(address, "userId"))) {
			throw new Refused("地址不存在");
		}
		return address;
	}

	/** ids 为一个或逗号分隔的多个订单 id */
	private static List<JsonObject> orders(Store store, String ids) {
		List<String> wanted = Arrays.asList((ids == null ? "" : ids).split(","));
		return store.rows("orders", o -> wanted.contains(Store.str(o, "id")));
	}
}
