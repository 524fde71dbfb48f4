/*
 * Supports Robolectric tests that drive the app against the in-process BackendServer, started once
 * at the app's server URL. signIn builds a fresh account by sending form POSTs straight to that
 * server and checking that each reply has status "1". It reads the SMS code from the server's own
 * tables, which works only because the server runs in the same process. Tests then wait for the
 * app's callbacks by pumping the main looper. They can also cut the network by swapping the
 * default ProxySelector around an action, and check a pull-to-refresh list's labels to tell that a
 * load has finished.
 */
package com.bm.qimilife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import backend.BackendServer;
import backend.PropertyApi;
import backend.Store;

/** Robolectric 测试的公用方法：启动后端替身、等待回调、登录一个新用户、直接调用接口 */
public class TestSupport {

	public static void startBackend() {
		BackendServer.start(APP.getServerUrl());
	}

	/** 反复执行主线程队列（Retrofit 的回调投递在那里），直到条件成立；约 10 秒后失败 */
	public static void waitFor(BooleanSupplier condition) {
		// The loop runs 1000 rounds with a 10 ms sleep, so it waits about 10 s plus the time spent
		// idling; a condition that is already true returns after one idle, without sleeping.
		for (int i = 0; i < 1000; i++) {
			// Queued main-thread tasks run only when the looper is idled here, so without this
			// call the callbacks would never arrive and the loop would always time out.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/**
	 * 断网时执行 action（含等待回调）：这期间每个连接都失败，Retrofit 回的是网络错误，像没有网络时一样。
	 * 选代理时抛出被打断的 IO 异常，OkHttp 不会换路重试；结束后恢复原来的代理选择。
	 */
	public static void offline(Runnable action) {
		// The old selector is kept so that finally can restore it even when action throws;
		// otherwise every later test would stay offline.
		ProxySelector online = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// select declares no checked exception, so sneaky with RuntimeException as its
				// type argument lets the checked InterruptedIOException be thrown anyway.
				throw TestSupport.<RuntimeException>sneaky(new InterruptedIOException("offline"));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			action.run();
		} finally {
			ProxySelector.setDefault(online);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> E sneaky(Throwable e) throws E {
		throw (E) e;
	}

	/** 列表这次载入已结束：下拉头回到“下拉刷新”，上拉的底栏回到“上拉加载” */
	public static boolean loaded(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// This assumes the adapter's item 0 is a ViewGroup whose first child is a TextView; any
		// other layout fails with ClassCastException rather than returning false.
		TextView header = (TextView) ((ViewGroup) view.getAdapter().getView(0, null, view)).getChildAt(0);
		TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
		return header.getText().toString().equals(list.getContext().getString(R.string.ptr_pull_down))
				&& footer.getText().toString().equals(list.getContext().getString(R.string.ptr_pull_up));
	}

	/** 经替身自己的接口注册一个新用户（密码 123456，小区 1）并登录，像登录页一样保存 Token 和 User */
	public static User signIn() {
		startBackend();
		// The phone is "15" followed by a 9-digit number from 100000000 to 999999999, for example
		// 15123456789, giving the 11 digits that sendCode accepts.
		String phone = "15" + ThreadLocalRandom.current().nextInt(100000000, 1000000000);
		// sendCode does not return the code; it removes any earlier code for this phone, so
		// smsCode finds exactly the new one.
		ok(post("/loginapi/sendCode", Map.of("phone", phone)));
		String code = smsCode(phone);
		String token = ok(post("/loginapi/register", Map.of("userName", "测试用户", "phone", phone, "code", code))).get("Token").getAsString();
		ok(post("/loginapi/setPassword", Map.of("oldToken", token, "password", "123456")));
		// setPlotToUser refuses a plot id that does not exist, so plot 1 must be in the seed data.
		ok(post("/plotapi/setPlotToUser", Map.of("oldToken", token, "plotId", "1")));
		JsonObject login = ok(post("/loginapi/login", Map.of("phone", phone, "password", "123456")));
		Token.setCurrentToken(login.get("Token").getAsString());
		User user = new Gson().fromJson(login.getAsJsonObject("data").get("object"), User.class);
		User.setCurrentUser(user);
		return user;
	}

	/** 替身发给该手机号的短信验证码（替身在本进程里运行） */
	public static String smsCode(String phone) {
		return Store.str(PropertyApi.store.find("codes", "phone", phone), "code");
	}

	/** 直接向替身发一个表单 POST，返回解析后的回复 */
	public static JsonObject post(String path, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			// If the server URL ends in "/", this forms "//path", which the server's handler
			// collapses to a single slash.
			HttpURLConnection c = (HttpURLConnection) new URL(APP.getServerUrl() + path).openConnection();
			// With doOutput set, HttpURLConnection sends a POST instead of a GET.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An HTTP error status such as 404 for an unknown path makes getInputStream throw,
			// which ends up as the AssertionError below.
			return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static JsonObject ok(JsonObject reply) {
		// The whole reply is used as the failure message, so a refusal's msg shows up in the test
		// report.
		assertEquals(reply.toString(), "1", reply.get("status").getAsString());
		return reply;
	}
}
