/*
 * End-to-end tests of start-up, registration, login and password reset, and of the home, menu,
 * user-centre and More screens, driven through Robolectric against the backend that TestSupport
 * starts. open starts the backend and points the intent at the screen class. Moves between screens
 * follow the app's own intents: nextIntent waits for the started intent and checks its target, and
 * next also builds that activity. Timers are driven with idleFor on the main looper's clock, while
 * backend replies are awaited with waitFor. The avatar tests share choose and cropAndUpload, which
 * click through the photo popup and hand back a cropped bitmap.
 */
package com.bm.qimilife;

import static com.bm.qimilife.MessagesTest.adapter;
import static com.bm.qimilife.MessagesTest.text;
import static com.bm.qimilife.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ListView;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.qimilife.activity.BannerDetailActivity;
import com.bm.qimilife.activity.BillPayMoneyActivity;
import com.bm.qimilife.activity.ComplaintAdviceActivity;
import com.bm.qimilife.activity.ElectronDiscountActivity;
import com.bm.qimilife.activity.ManageAddressActivity;
import com.bm.qimilife.activity.ModifyPwdActivity;
import com.bm.qimilife.activity.MoreActivity;
import com.bm.qimilife.activity.MyDiscountJuanActivity;
import com.bm.qimilife.activity.MyFavoritesActivity;
import com.bm.qimilife.activity.OrderManagerActivity;
import com.bm.qimilife.activity.ShoppingCenterActivity;
import com.bm.qimilife.activity.UserMessageActivity;
import com.bm.qimilife.activity.WyRecordActivity;
import com.bm.qimilife.activity.FeedBackActivity;
import com.bm.qimilife.activity.ForgetPswActivity;
import com.bm.qimilife.activity.GuideActivity;
import com.bm.qimilife.activity.LoginActivity;
import com.bm.qimilife.activity.NeighborActivity;
import com.bm.qimilife.activity.NewHomeActivity;
import com.bm.qimilife.activity.NoticeActivity;
import com.bm.qimilife.activity.PublicServerActivity;
import com.bm.qimilife.activity.QiMiLifeActivity;
import com.bm.qimilife.activity.QuestionnaireActivity;
import com.bm.qimilife.activity.RegistActivity;
import com.bm.qimilife.activity.SelectedHourseActivity;
import com.bm.qimilife.activity.ServiceItemActivity;
import com.bm.qimilife.activity.SetNewPswActivity;
import com.bm.qimilife.activity.SetPswActivity;
import com.bm.qimilife.activity.TrafficActivity;
import com.bm.qimilife.activity.UserActivity;
import com.bm.qimilife.activity.WYRepairActivity;
import com.bm.qimilife.activity.WYServerPublicListActivity;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.utils.SharedPreferencesUtil;
import com.bm.qimilife.views.VerticalView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theFirstRunReachesTheGuide() throws Exception {
		// With no directory, StartApp.start only collects activities; two screens mean the launch
		// activity passed straight to the guide, which then started nothing.
		List<Activity> screens = StartApp.start(null);
		assertEquals(2, screens.size());
		assertEquals(GuideActivity.class, screens.get(1).getClass());
		assertEquals("0", screens.get(1).getIntent().getStringExtra("type"));
	}

	@Test
	public void laterRunsOpenHomeWithAStoredUserElseLogin() throws Exception {
		// Unlike the first-run test, is_login in user_info is set to false first. With it, the
		// walk reaches home for a signed-in user, and login once APP's database holds no User
		// rows.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().putBoolean("is_login", false).commit();
		TestSupport.signIn();
		List<Activity> screens = StartApp.start(null);
		assertEquals(2, screens.size());
		assertEquals(NewHomeActivity.class, screens.get(1).getClass());

		APP.getDataDb().deleteAll(User.class);
		screens = StartApp.start(null);
		assertEquals(LoginActivity.class, screens.get(1).getClass());
	}

	@Test
	public void theGuidePagesUpToTheLoginButtonAndHelpModeHasATitleInstead() {
		GuideActivity guide = open(new Intent().putExtra("type", "0"), GuideActivity.class);
		// In type "0" the title bar is hidden; type "1" below shows it with the help title and
		// hides the login button.
		assertEquals(View.GONE, guide.findViewById(R.id.rl_top_title).getVisibility());
		VerticalView pages = guide.findViewById(R.id.guide_view);
		assertEquals(3, pages.getChildCount());
		// Each swipe moves one page, so two swipes reach the last of three pages: with pages 800
		// px tall, scrollY ends at 1600 and the arrow image switches to icon_guide_up.
		swipeUp(pages);
		swipeUp(pages);
		assertEquals(R.drawable.icon_guide_up, shadowOf(((ImageView) guide.findViewById(R.id.guide_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(2 * pages.getHeight(), pages.getScrollY());
		guide.findViewById(R.id.btn).performClick();
		// Opening login from the last page also finishes the guide.
		next(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());

		GuideActivity help = open(new Intent().putExtra("type", "1"), GuideActivity.class);
		assertEquals("用户帮助", text(help.getWindow().getDecorView(), R.id.tv_top_title));
		assertEquals(View.GONE, help.findViewById(R.id.btn).getVisibility());
		help.findViewById(R.id.iv_back_operate).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void signUpSetThePasswordLogInChooseAPlotAndSeeTheBanners() {
		LoginActivity login = open(new Intent(), LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		RegistActivity regist = next(login, RegistActivity.class);
		regist.findViewById(R.id.tv_agreement).performClick();
		next(regist, ServiceItemActivity.class);

		// "17" plus a number from 100000000 to 999999999 gives an 11-digit phone, e.g.
		// 17123456789, so separate runs rarely register the same number.
		String phone = "17" + ThreadLocalRandom.current().nextInt(100000000, 1000000000);
		setText(regist, R.id.et_name, "新住户");
		setText(regist, R.id.et_phone, phone);
		regist.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
		// 验证码只在短信里：应用不替用户填
		assertEquals("", text(regist.getWindow().getDecorView(), R.id.et_input_code));
		// The code is read from the backend through TestSupport.smsCode, as a user would read it
		// from the message.
		setText(regist, R.id.et_input_code, TestSupport.smsCode(phone));
		// 没勾协议不能注册
		regist.findViewById(R.id.btn_regist).performClick();
		assertNull(shadowOf(regist).getNextStartedActivity());
		((CheckBox) regist.findViewById(R.id.cb_agree)).setChecked(true);
		regist.findViewById(R.id.btn_regist).performClick();
		// With the box ticked, registration moves on to setting a password and passes the phone
		// along.
		SetPswActivity setPsw = next(regist, SetPswActivity.class);
		assertEquals(phone, setPsw.getIntent().getStringExtra("phone"));

		setText(setPsw, R.id.et_password, "abc123");
		setText(setPsw, R.id.et_confirm_password, "abc123");
		setPsw.findViewById(R.id.btn_login).performClick();
		// Setting the password returns to login with the phone already filled in.
		login = next(setPsw, LoginActivity.class);
		assertEquals(phone, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
		setText(login, R.id.et_password, "abc123");
		((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
		// With remember ticked, login stores the password under REMEMBER_PWD/LOGIN_PWD, finishes
		// the login screen and signs the new user in.
		login.findViewById(R.id.btn_login).performClick();
		Intent home = nextIntent(login, NewHomeActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("abc123", new SharedPreferencesUtil(login, "REMEMBER_PWD").getStringByKey("LOGIN_PWD"));
		assertEquals("新住户", User.getCurrentUser().userName);

		// 还没有小区：先选小区，回到首页后显示它的轮播图
		ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class, home).setup();
		// The new user has no plot yet, so setting up home alone is expected to start the plot
		// chooser.
		SelectedHourseActivity plots = next(controller.get(), SelectedHourseActivity.class);
		PullToRefreshListView list = plots.findViewById(R.id.selected_hourse_list);
		waitFor(() -> adapter(list).getCount() == 3);
		// Row position 1 is picked and tv_setting confirms it; the chooser finishing is the signal
		// to go back to home.
		list.getRefreshableView().performItemClick(null, 1, 1);
		plots.findViewById(R.id.tv_setting).performClick();
		waitFor(plots::isFinishing);
		// pause then resume replays the return to home; the title and the three banner dots are
		// checked only after it.
		controller.pause().resume();
		NewHomeActivity screen = controller.get();
		assertEquals("阳光花园", text(screen.getWindow().getDecorView(), R.id.tv_home_title));
		waitFor(() -> ((ViewGroup) screen.findViewById(R.id.home_indicator)).getChildCount() == 3);
	}

	@Test
	public void theCodeButtonCountsDownSixtySecondsAndRefusesABadPhone() {
		RegistActivity regist = open(new Intent(), RegistActivity.class);
		TextView button = regist.findViewById(R.id.btn_get_code);
		setText(regist, R.id.et_phone, "12345");
		// A five-digit phone is refused with a toast that is asserted at once, without waiting.
		button.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		setText(regist, R.id.et_phone, "17" + ThreadLocalRandom.current().nextInt(100000000, 1000000000));
		button.performClick();
		// idleFor moves only Robolectric's clock, so 30 of the 60 countdown seconds pass at once
		// and the label shows the remaining 30s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("\u3000\u300030s\u3000\u3000", button.getText().toString());
		// A click during the countdown must not restart it: 31 more seconds, 61 in all, are enough
		// for the label to turn to resend.
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("重新发送", button.getText().toString());
		// Clearing toasts makes waitFor match the reply to this third click rather than the
		// success toast of the first.
		ShadowToast.reset();
		button.performClick();
		waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginRefusesAWrongPasswordAndBadInputAndFillsInTheRememberedOne() {
		TestSupport.startBackend();
		// A remembered password is saved before the screen opens, and the mobile extra supplies
		// the phone, so both fields are filled and remember is ticked on arrival.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "REMEMBER_PWD").saveString("LOGIN_PWD", "wrong1");
		LoginActivity login = open(new Intent().putExtra("mobile", "13800000000"), LoginActivity.class);
		assertEquals("wrong1", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.cb_remember)).isChecked());
		// The backend refuses wrong1 for this phone, and the refusal shows as the wrong-password
		// toast.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// Each case breaks one rule, and its toast is asserted without waiting: a 10-digit phone,
		// then a 5-character password against the 6 to 16 range.
		String[][] cases = { { "1380000000", "123456", "请输入正确的手机号" }, { "13800000000", "12345", "请输入6-16个字符长度的密码" } };
		for (String[] c : cases) {
			setText(login, R.id.et_phone, c[0]);
			setText(login, R.id.et_password, c[1]);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		login.findViewById(R.id.tv_forget_psw).performClick();
		next(login, ForgetPswActivity.class);
		// Going to the forgotten-password screen leaves login open, and none of the failed
		// attempts signed anyone in.
		assertFalse(login.isFinishing());
		assertNull(User.getCurrentUser());
	}

	@Test
	public void theThirdPartyButtonsReportThatNoAccountIsSignedIn() {
		LoginActivity login = open(new Intent(), LoginActivity.class);
		int[] buttons = { R.id.tv_login_qq, R.id.tv_login_wechat, R.id.tv_login_weibo };
		// said pairs with buttons by index: the WeChat button reports a missing client, and the QQ
		// and Weibo buttons report a missing signed-in account.
		String[] said = { "授权失败，没有已登录的账号", "没有安装微信客户端", "授权失败，没有已登录的账号" };
		for (int i = 0; i < 3; i++) {
			// Resetting before each click means a count of exactly one ties the toast to that
			// click; the reply arrives later, hence waitFor.
			ShadowToast.reset();
			login.findViewById(buttons[i]).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
		}
		// None of the three buttons may open a screen or set a user.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(User.getCurrentUser());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCodeAndThenLogsIn() {
		// signIn returns the User whose phone is used for the reset.
		User user = TestSupport.signIn();
		ForgetPswActivity forget = open(new Intent(), ForgetPswActivity.class);
		setText(forget, R.id.et_phone, user.phone);
		forget.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(forget.getWindow().getDecorView(), R.id.et_input_code));
		setText(forget, R.id.et_input_code, TestSupport.smsCode(user.phone));
		forget.findViewById(R.id.btn_regist).performClick();
		SetNewPswActivity reset = next(forget, SetNewPswActivity.class);
		setText(reset, R.id.et_password, "newpw1");
		setText(reset, R.id.et_confirm_password, "newpw1");
		reset.findViewById(R.id.btn_login).performClick();
		next(reset, LoginActivity.class);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// A direct login post with the new password must return status "1", so the check rests on
		// the backend storing it and not only on the toast.
		assertEquals("1", TestSupport.post("/loginapi/login", Map.of("phone", user.phone, "password", "newpw1")).get("status").getAsString());
	}

	@Test
	public void homeBannersAdvanceByThemselvesAndOpenTheirDetail() {
		TestSupport.signIn();
		NewHomeActivity home = open(new Intent(), NewHomeActivity.class);
		ViewGroup dots = home.findViewById(R.id.home_indicator);
		// Three dots mean the three banners have arrived, and the first dot is selected on
		// arrival.
		waitFor(() -> dots.getChildCount() == 3);
		ViewPager banners = home.findViewById(R.id.home_top_vp);
		assertTrue(dots.getChildAt(0).isSelected());
		// The page at child 0 opens its detail with id "1" and a title extra.
		banners.getChildAt(0).performClick();
		Intent detail = nextIntent(home, BannerDetailActivity.class);
		assertTrue(detail.hasExtra("title"));
		assertEquals("1", detail.getStringExtra("id"));

		// Within three seconds on Robolectric's clock, the pager advances once by itself, moving
		// both the page and the selected dot to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banners.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		TestSupport.signIn();
		NewHomeActivity home = open(new Intent(), NewHomeActivity.class);
		pressBack(home);
		assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
		// Two full seconds between presses is already too long: the second press only repeats the
		// toast, a count of one after the reset, and the screen stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowToast.reset();
		pressBack(home);
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());
		// A third press right after the second falls inside the window and finishes home.
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void theMenuShowsTheUserOpensAndClosesAndItsRowsOpenTheirScreens() {
		User user = TestSupport.signIn();
		NewHomeActivity home = open(new Intent(), NewHomeActivity.class);
		View menu = home.findViewById(R.id.menu_frame);
		// The menu frame shows the signed-in user's name, phone and a points value of 0.
		assertEquals("测试用户", text(menu, R.id.tv_home_menu_name));
		assertEquals(user.phone, text(menu, R.id.tv_home_menu_phone));
		assertEquals("0", text(menu, R.id.tv_home_menu_dj));
		// The avatar icon toggles the sliding menu open and shut.
		home.findViewById(R.id.iv_user_tx).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		home.findViewById(R.id.iv_user_tx).performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());

		// rows follows the menu list order, positions 0 to 9; the count check keeps the array and
		// the list the same length.
		Class<?>[] rows = { ShoppingCenterActivity.class, ModifyPwdActivity.class, MyFavoritesActivity.class, OrderManagerActivity.class,
				WyRecordActivity.class, UserMessageActivity.class, MyDiscountJuanActivity.class, ElectronDiscountActivity.class,
				ManageAddressActivity.class, MoreActivity.class };
		ListView list = menu.findViewById(R.id.lv_home_menu);
		assertEquals(rows.length, list.getCount());
		for (int i = 0; i < rows.length; i++) {
			// performItemClick is given no row view; the position alone selects the screen.
			list.performItemClick(null, i, i);
			nextIntent(home, rows[i]);
		}
	}

	@Test
	public void theMenuAvatarIsTakenCroppedUploadedAndShown() {
		TestSupport.signIn();
		NewHomeActivity home = open(new Intent(), NewHomeActivity.class);
		ImageView head = home.findViewById(R.id.iv_home_menu_head);
		head.performClick();
		// The camera option starts for a result with code 3023. Its result is delivered as OK with
		// no data intent, after which the app is expected to start the crop.
		IntentForResult camera = choose(home, R.id.tv_personal_head_photograph);
		assertEquals(3023, camera.requestCode);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		cropAndUpload(home);
		// 头像换成了裁好、存到 imageUpload 的那张图
		assertTrue(shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getCreatedFromPath().contains("/imageUpload/"));
	}

	@Test
	public void theUserCenterShowsTheUserUploadsAnAvatarAndItsRowsOpenTheirScreens() {
		TestSupport.signIn();
		UserActivity center = open(new Intent(), UserActivity.class);
		View page = center.getWindow().getDecorView();
		// Points, member name and user name come from the signed-in user, with the same 0 points
		// as the menu.
		assertEquals("0", text(page, R.id.tv_user_jifen_num));
		assertEquals("测试用户", text(page, R.id.member_name_tv));
		assertEquals("测试用户", text(page, R.id.tv_user_name));
		int[] rows = { R.id.rl_user_updatger_passwd, R.id.rl_user_collection, R.id.rl_user_order, R.id.rl_user_wy_remmber,
				R.id.rl_user_msg, R.id.rl_user_address, R.id.rl_user_more };
		Class<?>[] screens = { ModifyPwdActivity.class, MyFavoritesActivity.class, OrderManagerActivity.class, WyRecordActivity.class,
				UserMessageActivity.class, ManageAddressActivity.class, MoreActivity.class };
		// rows and screens pair by index; each click's next started intent must target the paired
		// screen.
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			nextIntent(center, screens[i]);
		}

		center.findViewById(R.id.member_header).performClick();
		IntentForResult gallery = choose(center, R.id.tv_personal_head_select);
		// The gallery option uses code 3021, and its result carries a file Uri under external
		// storage's DCIM folder as the picked image.
		assertEquals(3021, gallery.requestCode);
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		cropAndUpload(center);
		// Unlike the menu test, this screen also reports the upload with a success toast.
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutAsksThenForgetsTheUserAndOpensLogin() {
		TestSupport.signIn();
		UserActivity center = open(new Intent(), UserActivity.class);
		center.findViewById(R.id.tv_setting).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出程序？", text(ask.getWindow().getDecorView(), R.id.tv_dialog_content));
		ask.findViewById(R.id.tv_ok).performClick();
		Intent login = nextIntent(center, LoginActivity.class);
		// The flags must be exactly NEW_TASK and CLEAR_TASK, so login starts with the task
		// emptied, and the current user is gone.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertNull(User.getCurrentUser());
	}

	@Test
	public void moreOpensHelpFeedbackQiMiLifeAndTheUserCenterAndClearsTheCache() throws Exception {
		TestSupport.signIn();
		MoreActivity more = open(new Intent(), MoreActivity.class);
		more.findViewById(R.id.tv_more_help).performClick();
		// Help opens the guide in its type "1" mode.
		assertEquals("1", nextIntent(more, GuideActivity.class).getStringExtra("type"));
		int[] rows = { R.id.tv_more_feedback, R.id.tv_more_qimilife, R.id.tv_more_user };
		Class<?>[] screens = { FeedBackActivity.class, QiMiLifeActivity.class, UserActivity.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			nextIntent(more, screens[i]);
		}
		File cached = new File(more.getCacheDir(), "old.json");
		// createNewFile must return true, so the file is new here and its removal can be put down
		// to the clear-cache click.
		assertTrue(cached.createNewFile());
		more.findViewById(R.id.tv_more_clear_cache).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	@Test
	public void theHomeTitleLocationAndGridsOpenTheirScreens() {
		TestSupport.signIn();
		NewHomeActivity home = open(new Intent(), NewHomeActivity.class);
		home.findViewById(R.id.tv_home_title).performClick();
		next(home, SelectedHourseActivity.class);
		home.findViewById(R.id.iv_location).performClick();
		// The location icon passes the plot name 阳光花园 as the traffic screen's title.
		assertEquals("阳光花园", nextIntent(home, TrafficActivity.class).getStringExtra("title"));

		// middle lists the targets of the first grid's eight positions in order.
		Class<?>[] middle = { BillPayMoneyActivity.class, WYRepairActivity.class, NoticeActivity.class, WYServerPublicListActivity.class,
				QuestionnaireActivity.class, ComplaintAdviceActivity.class, NeighborActivity.class, PublicServerActivity.class };
		GridView grid = home.findViewById(R.id.cgv_home_middle);
		for (int i = 0; i < middle.length; i++) {
			grid.performItemClick(null, i, i);
			nextIntent(home, middle[i]);
		}
		grid = home.findViewById(R.id.cgv_home_next);
		// All nine positions of the second grid open the same list screen; only the title extra
		// tells them apart.
		String[] titles = { "月嫂", "保姆", "陪护", "钟点工", "清洁开荒", "老人护理", "病人陪护", "管道疏通", "家电维修" };
		// service is declared outside the loop, so the intent from the last pass, position 8, is
		// still at hand for building the list screen below.
		Intent service = null;
		for (int i = 0; i < titles.length; i++) {
			grid.performItemClick(null, i, i);
			service = nextIntent(home, WYServerPublicListActivity.class);
			assertEquals(titles[i], service.getStringExtra("title"));
		}
		// 家电维修的列表有它的两行
		WYServerPublicListActivity repairs = Robolectric.buildActivity(WYServerPublicListActivity.class, service).setup().get();
		ListAdapter rows = adapter(repairs.findViewById(R.id.lv_wy_server_list));
		waitFor(() -> rows.getCount() == 2);
	}

	// ---------- 小工具 ----------

	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// Every test that opens a screen this way starts the backend, and setClass points the
		// intent at the class, so callers can pass new Intent() carrying extras only.
		TestSupport.startBackend();
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** 等 from 打开下一个界面，确认是 screen，返回它的 Intent */
	static Intent nextIntent(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so the one-element array keeps
		// that intent from inside the lambda instead of polling again.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** 像系统一样用 from 发出的 Intent 打开下一个界面 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Only the new screen is built; from is not paused or stopped.
		return Robolectric.buildActivity(screen, nextIntent(from, screen)).setup().get();
	}

	private static void pressBack(Activity screen) {
		// A full back press is a DOWN event followed by an UP event.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** 在头像弹窗里点一项，返回打开的相机或相册 */
	private static IntentForResult choose(Activity screen, int choice) {
		// FileProvider 记着第一次见到的外部存储目录，而每个测试的目录不同
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
		// Storage is reported as mounted before the click, and the popup's options are reached
		// through the latest popup window.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** 裁剪界面交回裁好的图，界面上传它；替身记下新头像 */
	private static void cropAndUpload(Activity screen) {
		// The crop request is the next start-for-result after the camera or gallery result, and it
		// must carry the CROP action.
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// An 8x8 bitmap under the data extra serves as the cropped image.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, data);
		// Once faceImage is set locally, a backend login with 123456 must report the same value,
		// so the upload reached the backend.
		waitFor(() -> User.getCurrentUser().faceImage != null);
		assertEquals(User.getCurrentUser().faceImage, TestSupport.post("/loginapi/login", Map.of("phone", User.getCurrentUser().phone,
				"password", "123456")).getAsJsonObject("data").getAsJsonObject("object").get("faceImage").getAsString());
	}

	static void setText(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** 手指从下往上划过大半屏 */
	private static void swipeUp(View view) {
		// For a view h pixels tall, e.g. 800, the finger goes 720 → 400 → 160 over 100 ms, 560
		// pixels upward; the 400 ms idle lets the page scroll settle on Robolectric's clock.
		int h = view.getHeight();
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h * 0.9f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, h * 0.5f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, h * 0.2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
