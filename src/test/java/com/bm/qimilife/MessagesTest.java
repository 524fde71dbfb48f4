/*
 * Robolectric tests for the user message screen's three tabs (own posts, replies and system
 * messages) against the test backend, plus helpers shared with other tests. A new user first posts
 * a reply, and then the demo user's screen must show that reply under the right post; tab titles
 * and the pager must follow each other. The static helpers find a tab's list, unwrap its adapter
 * past the pull-to-refresh header, locate a post by id and read a row's text.
 */
package com.bm.qimilife;

import static com.bm.qimilife.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.qimilife.activity.UserMessageActivity;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.bean.UserMsgPublishBean;
import com.bm.qimilife.fragment.UserMsgPublishFragment;
import com.bm.qimilife.fragment.UserMsgReturnFragment;
import com.bm.qimilife.fragment.UserMsgSystemMsgFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void messageTabsShowOwnPostsRepliesAndSystemMessages() {
		// 新用户回复演示用户的帖子 2（旧衣物捐赠）
		TestSupport.signIn();
		// The time-based suffix makes the reply unique, so the last reply row can be matched to
		// this run.
		String content = "回复" + System.nanoTime();
		TestSupport.post("/neighborapi/replyNeighbor", Map.of("oldToken", Token.getCurrentToken(), "userName", "测试用户",
				"userPhone", "15000000000", "content", content, "neighborId", "2"));
		UserMessageActivity replier = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
		ListAdapter replied = adapter(tabList(replier, UserMsgReturnFragment.class));
		// The replier's replies tab must list exactly the one post replied to.
		waitFor(() -> replied.getCount() == 1);
		assertEquals("旧衣物捐赠", text(replied.getView(0, null, null), R.id.tv_item_user_msg_theme));

		signInDemo();
		UserMessageActivity author = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
		ListAdapter posts = adapter(tabList(author, UserMsgPublishFragment.class));
		// Waits for at least four posts because the count can grow; rows are then found by id, not
		// by position.
		waitFor(() -> posts.getCount() >= 4);
		int i = position(posts, "2");
		View row = posts.getView(i, null, null);
		assertEquals("爱心捐赠", text(row, R.id.tv_item_user_msg_title));
		assertEquals("小区二手", text(posts.getView(position(posts, "10"), null, null), R.id.tv_item_user_msg_title));
		// Clicking the loader expands that post's replies.
		row.findViewById(R.id.tv_item_user_msg_loader).performClick();
		// The row is fetched again, so the expanded state must come from the adapter's data, not
		// the old view.
		LinearLayout replies = posts.getView(i, null, null).findViewById(R.id.ll_item_user_msg_returns);
		assertEquals(View.VISIBLE, replies.getVisibility());
		// The newest reply is expected last.
		assertEquals(content, ((TextView) replies.getChildAt(replies.getChildCount() - 1)).getText().toString());

		// 页签与翻页同步：点“系统”翻到第 3 页，翻回第 1 页时页签跟着变
		TextView systemTab = author.findViewById(R.id.tv_user_msg_system_msg);
		systemTab.performClick();
		ViewPager pager = author.findViewById(R.id.vp_user_msg);
		// Index 2 is the third page.
		assertEquals(2, pager.getCurrentItem());
		ListAdapter system = adapter(tabList(author, UserMsgSystemMsgFragment.class));
		waitFor(() -> system.getCount() == 3);
		assertEquals("物业费缴纳提醒", text(system.getView(0, null, null), R.id.tv_item_system_msg_title));
		assertEquals("系统维护通知", text(system.getView(1, null, null), R.id.tv_item_system_msg_title));
		pager.setCurrentItem(0);
		// The drawables are compared by constant state because they are distinct Drawable objects.
		assertSame(author.getResources().getDrawable(R.drawable.notice_top_title_right_bg_default).getConstantState(),
				systemTab.getBackground().getConstantState());
	}

	@Test
	public void withoutNetworkEachTabEndsItsRefresh() {
		TestSupport.signIn();
		// Each tab must finish its refresh even though its requests fail.
		TestSupport.offline(() -> {
			UserMessageActivity messages = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
			waitFor(() -> TestSupport.loaded(tabList(messages, UserMsgPublishFragment.class)));
			waitFor(() -> TestSupport.loaded(tabList(messages, UserMsgReturnFragment.class)));
			// The system tab is opened before its list is looked up.
			messages.findViewById(R.id.tv_user_msg_system_msg).performClick();
			waitFor(() -> TestSupport.loaded(tabList(messages, UserMsgSystemMsgFragment.class)));
		});
	}

	/** 演示用户经替身的登录接口登录，像登录页一样保存 Token 和 User */
	static void signInDemo() {
		TestSupport.startBackend();
		JsonObject login = TestSupport.post("/loginapi/login", Map.of("phone", "13800000000", "password", "123456"));
		// Stores the token and user the way the login screen does, so later screens treat the demo
		// user as signed in.
		Token.setCurrentToken(login.get("Token").getAsString());
		User.setCurrentUser(new Gson().fromJson(login.getAsJsonObject("data").get("object"), User.class));
	}

	/** 该类页签片段里的列表 */
	static PullToRefreshListView tabList(FragmentActivity activity, Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (PullToRefreshListView) f.getView().findViewById(R.id.lv_user_msg);
			}
		}
		// If no fragment of that type exists, the test fails with the type in the message.
		throw new AssertionError(type);
	}

	/** 列表的 adapter（去掉下拉头那一行） */
	static ListAdapter adapter(PullToRefreshListView list) {
		// Unwraps the header adapter, so indices here are one less than ListView positions.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** 我发布的帖子 id 在列表里的位置 */
	static int position(ListAdapter posts, String id) {
		int i = 0;
		// Scans from 0 until the post's neighbor id matches.
		while (!id.equals(((UserMsgPublishBean) posts.getItem(i)).neighbor.id)) {
			i++;
		}
		return i;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
