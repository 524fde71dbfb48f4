/*
 * Robolectric tests that build the account-related screens and drive them through their views:
 * coupon tabs, plot selection, password change, banner detail, the QiMi life entries and the
 * service hub grid. They rely on TestSupport for sign-in, backend posts and waitFor polling, and
 * on MessagesTest for list adapters and row text. Several tests check stored state afterward as
 * well, such as the current User, the remembered password or what a fresh login returns.
 */
package com.bm.qimilife;

import static com.bm.qimilife.MessagesTest.adapter;
import static com.bm.qimilife.MessagesTest.text;
import static com.bm.qimilife.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.qimilife.activity.BannerDetailActivity;
import com.bm.qimilife.activity.BillPayMoneyActivity;
import com.bm.qimilife.activity.ComplaintAdviceActivity;
import com.bm.qimilife.activity.ElectronDiscountActivity;
import com.bm.qimilife.activity.ModifyPwdActivity;
import com.bm.qimilife.activity.MyDiscountJuanActivity;
import com.bm.qimilife.activity.NoticeActivity;
import com.bm.qimilife.activity.QiMiLifeActivity;
import com.bm.qimilife.activity.QuestionnaireActivity;
import com.bm.qimilife.activity.SelectedHourseActivity;
import com.bm.qimilife.activity.TrafficActivity;
import com.bm.qimilife.activity.WYRepairActivity;
import com.bm.qimilife.activity.WYServerActivity;
import com.bm.qimilife.activity.WYServerPublicListActivity;
import com.bm.qimilife.activity.WYServerPublicListDetailActivity;
import com.bm.qimilife.activity.WYserverEnterpriseActivity;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.bean.SelectedHourseBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	@Test
	public void couponTabsFillAndTheShakeButtonShakes() {
		MyDiscountJuanActivity coupons = Robolectric.buildActivity(MyDiscountJuanActivity.class).setup().get();
		// Every coupon tab fragment must load six rows whose first row shows the same validity
		// text.
		for (Fragment tab : coupons.getSupportFragmentManager().getFragments()) {
			ListAdapter list = adapter((PullToRefreshListView) tab.getView().findViewById(R.id.lv_neithbor_love));
			waitFor(() -> list.getCount() == 6);
			assertEquals("有效日期： 2015.11.20--2015.12.20", text(list.getView(0, null, null), R.id.tv_time));
		}
		// Clicking this tab title must move the pager to the third page.
		coupons.findViewById(R.id.tv_neighbor_cdys).performClick();
		assertEquals(2, ((ViewPager) coupons.findViewById(R.id.vp_neighbor)).getCurrentItem());

		ElectronDiscountActivity shake = Robolectric.buildActivity(ElectronDiscountActivity.class).setup().get();
		shake.findViewById(R.id.btn_election_yaoyiyao).performClick();
		// An animation on the image shows the shake was started.
		assertNotNull(shake.findViewById(R.id.iv_yaoyiyao).getAnimation());
	}

	@Test
	public void plotIsSearchedChosenAndSavedToTheAccountAndTheStoredUser() {
		User user = TestSupport.signIn();
		// Clearing plotId makes the screen start with no plot chosen, which the back-press check
		// relies on.
		user.plotId = null;
		User.setCurrentUser(user);
		SelectedHourseActivity screen = Robolectric.buildActivity(SelectedHourseActivity.class).setup().get();
		PullToRefreshListView plots = screen.findViewById(R.id.selected_hourse_list);
		ListAdapter list = adapter(plots);
		waitFor(() -> list.getCount() == 3);
		// 没有小区不能离开
		screen.findViewById(R.id.iv_back_operate).performClick();
		assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
		// The screen staying open after the toast shows that leaving was refused, not just warned
		// about.
		assertFalse(screen.isFinishing());

		// 下拉重载后旧的选择作废
		plots.getRefreshableView().performItemClick(null, 3, 3);
		PullGestures.pullDown(plots);
		// Waits until the reloaded third plot reports status 0, meaning the earlier click no
		// longer counts as a selection.
		waitFor(() -> "0".equals(((SelectedHourseBean) list.getItem(2)).selectedStatus));
		ShadowToast.reset();
		// Saving right after the reload must give the same no-plot toast.
		screen.findViewById(R.id.tv_setting).performClick();
		assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.et_selected_house_search)).setText("翠竹");
		screen.findViewById(R.id.iv_selected_house_search).performClick();
		waitFor(() -> list.getCount() == 1);
		// Position 1 is the only search result, again shifted by the header row.
		plots.getRefreshableView().performItemClick(null, 1, 1);
		screen.findViewById(R.id.tv_setting).performClick();
		waitFor(screen::isFinishing);
		// The stored user must carry every field of the chosen plot, not just its id.
		User stored = User.getCurrentUser();
		assertEquals("2", stored.plotId);
		assertEquals("翠竹苑", stored.plotName);
		assertEquals("翠竹路88号", stored.plotAddress);
		assertEquals("22.556210", stored.lat);
		assertEquals("114.123320", stored.lng);
		// A fresh login returning plotId 2 shows that the choice also reached the account on the
		// backend.
		assertEquals("2", TestSupport.post("/loginapi/login", Map.of("phone", user.phone, "password", "123456"))
				.getAsJsonObject("data").getAsJsonObject("object").get("plotId").getAsString());
	}

	@Test
	public void passwordChangeRefusesBadLengthsAndAMismatchBeforeAsking() {
		TestSupport.signIn();
		ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		// Lengths 5 and 17 fall just outside 6 to 16; the third case has valid lengths but
		// different confirmations.
		String[][] cases = { { "12345", "abcdef", "abcdef", "请输入6-16字符长度密码" },
				{ "123456", "abcdefghijklmnopq", "abcdefghijklmnopq", "请输入6-16字符长度密码" },
				{ "123456", "abcdef", "abcdeg", "两次密码输入不一致" } };
		for (String[] c : cases) {
			fill(screen, c[0], c[1], c[2]);
			// The toast is read right after the click with no waiting, so each check must happen
			// before any request.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(screen.isFinishing());
	}

	@Test
	public void passwordChangeUpdatesTheAccountAndTheRememberedPassword() {
		User user = TestSupport.signIn();
		SharedPreferencesUtil remembered = new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "REMEMBER_PWD");
		// Seeds the remembered password so the test can see it replaced by the new one.
		remembered.saveString("LOGIN_PWD", "123456");
		ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		fill(screen, "654321", "abcdef", "abcdef");
		// A wrong old password must come back as an error and keep the screen open for the second
		// try.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		fill(screen, "123456", "abcdef", "abcdef");
		waitFor(screen::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The remembered login password must follow the change.
		assertEquals("abcdef", remembered.getStringByKey("LOGIN_PWD"));
		// Logging in with the new password must succeed with status 1.
		assertEquals("1", TestSupport.post("/loginapi/login", Map.of("phone", user.phone, "password", "abcdef"))
				.get("status").getAsString());
	}

	@Test
	public void bannerDetailShowsTheBannerAsTheHomeScreenOpensIt() {
		// Starts the backend without signing in, since this screen only needs the banner id.
		TestSupport.startBackend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
				.putExtra("title", "小区新闻").putExtra("id", "1");
		View page = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get().getWindow().getDecorView();
		// The time text is filled only after the response arrives, so it marks the load as done.
		waitFor(() -> text(page, R.id.tv_time).length() > 0);
		assertEquals("小区新闻", text(page, R.id.tv_top_title));
		assertEquals("夏季消暑活动", text(page, R.id.tv_content_title));
		assertEquals("2015-05-02", text(page, R.id.tv_time));
		// The content goes into the WebView as HTML, and only its start is checked.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.tv_content)).getLastLoadDataWithBaseURL().data
				.contains("<p>夏季消暑活动：欢迎阳光花园的业主踊跃参加"));
	}

	@Test
	public void qiMiLifeOpensTheFirstEntryOfEachPart() {
		TestSupport.signIn();
		QiMiLifeActivity screen = Robolectric.buildActivity(QiMiLifeActivity.class).setup().get();
		String[][] parts = { { "合作加盟", "商家合作加盟" }, { "使用指南", "新手使用指南" } };
		int[] rows = { R.id.rl_position_1, R.id.rl_position_2 };
		for (int i = 0; i < 2; i++) {
			screen.findViewById(rows[i]).performClick();
			// A one-element array lets the lambda store the started intent. getNextStartedActivity
			// removes the intent from the queue, so each loop sees only its own start.
			Intent[] next = new Intent[1];
			waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
			assertEquals(WYServerPublicListDetailActivity.class.getName(), next[0].getComponent().getClassName());
			assertEquals(parts[i][0], next[0].getStringExtra("title"));
			// The entry must arrive as a serialized PublicListBean whose title is the first entry
			// of that part.
			assertEquals(parts[i][1], ((PublicListBean) next[0].getSerializableExtra("publicListBean")).title);
		}
	}

	/**
	 * Fills the old, new and confirmation fields, then submits.
	 */
	private static void fill(Activity screen, String old, String pwd, String again) {
		((EditText) screen.findViewById(R.id.et_oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.et_newpwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.et_comfirmpwd)).setText(again);
		screen.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void serviceHubCellsOpenTheirScreens() {
		WYServerActivity hub = Robolectric.buildActivity(WYServerActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) hub.findViewById(R.id.gv_wy_server)).getRefreshableView();
		// Expected screens in grid order; the first two cells open the same public list screen.
		Class<?>[] screens = { WYServerPublicListActivity.class, WYServerPublicListActivity.class, TrafficActivity.class,
				QuestionnaireActivity.class, NoticeActivity.class, BillPayMoneyActivity.class, WYRepairActivity.class,
				ComplaintAdviceActivity.class, WYserverEnterpriseActivity.class };
		assertEquals(screens.length, grid.getCount());
		// The last cell's label checks that the ninth item is the enterprise entry.
		assertEquals("物业服务企业", text(grid.getAdapter().getView(8, null, grid), R.id.tv_item_wy_server));
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			// Read straight after the click, so each cell must start its activity synchronously.
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 1) {
				// The second cell is told apart from the first only by its title extra.
				assertEquals("小区介绍", next.getStringExtra("title"));
			}
		}
	}
}
