/*
 * Robolectric tests for the single stored Token and User rows and for ApiConverter's parsing of
 * the response envelope, feeding raw JSON through fromBody with and without an item class.
 */
package com.bm.qimilife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiConverter;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void tokenAndUserAreKeptOneRowEachAndReadBack() {
		// With no token stored yet, it reads back as an empty string.
		assertEquals("", Token.getCurrentToken());
		Token.setCurrentToken("t1");
		Token.setCurrentToken("t2");
		Token.setCurrentToken("");
		Token.setCurrentToken(null);
		// Empty and null values leave the last real token in place, and repeated sets keep a
		// single row.
		assertEquals("t2", Token.getCurrentToken());
		assertEquals(1, APP.getDataDb().findAll(Token.class).size());

		assertNull(User.getCurrentUser());
		User first = new User();
		first.phone = "13800000000";
		User.setCurrentUser(first);
		User second = new User();
		second.phone = "13900000000";
		second.plotId = "2";
		User.setCurrentUser(second);
		// Setting a second user replaces the stored row instead of adding one.
		assertEquals(1, APP.getDataDb().findAll(User.class).size());
		assertEquals("13900000000", User.getCurrentUser().phone);
		assertEquals("2", User.getCurrentUser().plotId);
		assertNull(User.getCurrentUser().plotName);

		APP.getDataDb().deleteAll(User.class);
		// With the row deleted, getCurrentUser returns null, so it reads from the database.
		assertNull(User.getCurrentUser());
	}

	@Test
	public void converterFillsTheEnvelopeWithAndWithoutAClass() throws Exception {
		String json = "{\"status\":\"1\",\"msg\":\"ok\",\"Token\":\"tk\",\"orderNo\":\"n1\","
				+ "\"data\":{\"object\":{\"id\":\"7\",\"phone\":\"13800000000\"},\"list\":[{\"id\":\"8\"}]}}";
		// With a class, both data.object and each element of data.list become that type.
		BaseData<User> withClass = parse(new ApiConverter(User.class), json);
		assertEquals("7", withClass.data.object.id);
		assertEquals("8", withClass.data.list.get(0).id);
		assertEquals("tk", withClass.Token);

		// The list element is replaced by a plain string: without a class, the envelope fields
		// still parse but data is left null.
		BaseData<?> withoutClass = parse(new ApiConverter(null), json.replace("{\"id\":\"8\"}", "\"bad\""));
		assertEquals("1", withoutClass.status);
		assertEquals("n1", withoutClass.orderNo);
		assertNull(withoutClass.data);
	}

	@SuppressWarnings("unchecked")
	private static <T> BaseData<T> parse(ApiConverter converter, String json) throws Exception {
		// Wraps the JSON as a UTF-8 body and asks for BaseData; the cast to the caller's type is
		// unchecked.
		return (BaseData<T>) converter.fromBody(
				new TypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)), BaseData.class);
	}
}
