/*
 * Robolectric tests for the property records menu and the list screens it leads to, plus the image
 * viewer and the notice tabs. Data comes from local Record rows saved to APP.getDataDb(), from
 * posts made with TestSupport.post, or from the seeded demo account through signInDemo. Paged
 * lists are PullToRefreshListView instances whose adapter index 0 is the pull header, so rows
 * subtracts it and firstRow skips it. The paging checks rely on a page size of eight.
 */
package com.bm.qimilife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.qimilife.activity.AppointmentInfoActivity;
import com.bm.qimilife.activity.ComplainRecordActivity;
import com.bm.qimilife.activity.MyDonateActivity;
import com.bm.qimilife.activity.NoticeActivity;
import com.bm.qimilife.activity.PayRecordActivity;
import com.bm.qimilife.activity.RepairRemmberActivity;
import com.bm.qimilife.activity.WYServerPublicListDetailActivity;
import com.bm.qimilife.activity.WyRecordActivity;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.bean.Record;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.views.zoomimage.ImagesViewerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 物业服务的记录与列表：物业记录、报修/投诉/预约记录、图片查看、通知公告、缴费记录、我的捐赠 */
@RunWith(RobolectricTestRunner.class)
public class PropertyRecordsTest {

	@Test
	public void recordBadgesCountTheUsersRecordsAndOpeningARowClearsIt() {
		User user = TestSupport.signIn();
		// Two records belong to the signed-in phone (types 3 and 5) and one to another phone (type
		// 4). Only the user's own types light a badge.
		for (String[] phoneAndType : new String[][] { { user.phone, "3" }, { user.phone, "5" }, { "13000000000", "4" } }) {
			Record record = new Record();
			record.setPhone(phoneAndType[0]);
			record.setType(phoneAndType[1]);
			APP.getDataDb().save(record);
		}
		WyRecordActivity activity = Robolectric.buildActivity(WyRecordActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_circle_3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main_circle_4).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_circle_5).getVisibility());

		int[] rows = { R.id.rl_position_1, R.id.rl_position_2, R.id.rl_position_3, R.id.rl_position_4, R.id.rl_position_5 };
		Class<?>[] screens = { MyDonateActivity.class, PayRecordActivity.class, RepairRemmberActivity.class,
				ComplainRecordActivity.class, AppointmentInfoActivity.class };
		// Each row opens its own screen. Opening rows 3 and 5 also clears their badges.
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.main_circle_3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main_circle_5).getVisibility());
		// Opening those rows deleted the user's records, so only the other phone's record is left.
		assertEquals(1, APP.getDataDb().findAll(Record.class).size());
	}

	@Test
	public void repairRecordsShowTheRepairAndAThumbnailOpensTheViewer() {
		TestSupport.signIn();
		TestSupport.post("/usersubscribeapi/postSubscribe", Map.of("oldToken", Token.getCurrentToken(), "type", "2", "subtype", "2",
				"content", "楼道灯坏了", "address", "3栋", "images", "/seed/news-1.png,/seed/news-2.png"));
		RepairRemmberActivity activity = Robolectric.buildActivity(RepairRemmberActivity.class).setup().get();
		View row = firstRow(activity.findViewById(R.id.lv_repair_remmber), 1);
		assertEquals("公共报修", ((TextView) row.findViewById(R.id.item_repair_remmber_title)).getText().toString());
		// Two images were posted, so the third thumbnail is hidden.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_repair_remmber_pic_three).getVisibility());
		// The second thumbnail opens the viewer with only that image.
		row.findViewById(R.id.item_repair_remmber_pic_two).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagesViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The URL joins the server URL with the stored path as written, which gives a double
		// slash.
		assertEquals(List.of(APP.getServerUrl() + "//seed/news-2.png"), viewer.getStringArrayListExtra("selected_pic_view"));
	}

	@Test
	public void aFailedPullUpOfRepairRecordsAsksForTheSamePageAgain() {
		TestSupport.signIn();
		for (int i = 1; i <= 9; i++) {
			TestSupport.post("/usersubscribeapi/postSubscribe", Map.of("oldToken", Token.getCurrentToken(), "type", "2", "subtype", "1",
					"content", "报修" + i, "address", "3栋", "images", "/seed/news-1.png"));
		}
		RepairRemmberActivity activity = Robolectric.buildActivity(RepairRemmberActivity.class).setup().get();
		PullToRefreshListView list = activity.findViewById(R.id.lv_repair_remmber);
		// The first page holds eight of the nine repairs.
		firstRow(list, 8);
		TestSupport.offline(() -> {
			PullGestures.pullUp(list);
			TestSupport.waitFor(() -> TestSupport.loaded(list));
		});
		PullGestures.pullUp(list);
		// Nine rows means the retry fetched page two, not a later page.
		TestSupport.waitFor(() -> rows(list) == 9);
	}

	@Test
	public void complaintRecordsPageEightAtATime() {
		TestSupport.signIn();
		for (int i = 1; i <= 9; i++) {
			TestSupport.post("/usersubscribeapi/postSubscribe",
					Map.of("oldToken", Token.getCurrentToken(), "type", "3", "subtype", "4", "content", "建议" + i));
		}
		ComplainRecordActivity activity = Robolectric.buildActivity(ComplainRecordActivity.class).setup().get();
		PullToRefreshListView list = activity.findViewById(R.id.lv_record);
		// Newest first: the ninth suggestion is at the top.
		View row = firstRow(list, 8);
		assertEquals("服务建议", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("建议9", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		PullGestures.pullUp(list);
		TestSupport.waitFor(() -> rows(list) == 9);
		// 先把列表滚回顶部，再下拉
		while (list.getRefreshableView().canScrollList(-1)) {
			list.getRefreshableView().scrollListBy(-list.getHeight());
		}
		PullGestures.pullDown(list);
		// A pull-down reloads only the first page, so the list drops back to eight rows.
		TestSupport.waitFor(() -> rows(list) == 8);
	}

	@Test
	public void appointmentRecordsShowThePropertysReply() {
		signInDemo();
		AppointmentInfoActivity activity = Robolectric.buildActivity(AppointmentInfoActivity.class).setup().get();
		View row = firstRow(activity.findViewById(R.id.lv_appointment_info), 1);
		assertEquals("沪A12345", ((TextView) row.findViewById(R.id.tv_item_appiontment_title)).getText().toString());
		LinearLayout replies = row.findViewById(R.id.ll_item);
		// The seeded appointment has exactly one reply from the property.
		assertEquals(1, replies.getChildCount());
		assertTrue(((TextView) replies.getChildAt(0).findViewById(R.id.item_repair_remmber_return)).getText().toString().startsWith("已为您保留"));
	}

	@Test
	public void imagesViewerShowsLocalAndServerImagesAndATapClosesIt() throws Exception {
		// One local file path and one server URL, with the viewer opening at position 1.
		ArrayList<String> images = new ArrayList<>(List.of(PropertyTest.png("local.png").getPath(), APP.getServerUrl() + "/seed/news-1.png"));
		ImagesViewerActivity activity = Robolectric.buildActivity(ImagesViewerActivity.class,
				new Intent().putStringArrayListExtra("selected_pic_view", images).putExtra("current_position", 1)).setup().get();
		ViewPager pager = activity.findViewById(R.id.vp_pics_show_pager);
		// Page views are tagged imageView# followed by their position. Page 0 is built as the
		// neighbour of the current page.
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.findViewWithTag("imageView#0") != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The local image at position 0 has been decoded into its view.
		assertNotNull(((ImageView) pager.findViewWithTag("imageView#0")).getDrawable());

		View page = pager.findViewWithTag("imageView#1");
		// A single tap is a down and an up at the same point 50 ms apart.
		long down = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// Idling past the double-tap timeout confirms the single tap, and that tap closes the
		// viewer.
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noticeTabsListThePlotsEntriesAndARowOpensTheDetail() {
		TestSupport.signIn();
		NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		// The fragments are created as the pager attaches them, so the test waits until all three
		// tabs exist.
		TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments() != null
				&& activity.getSupportFragmentManager().getFragments().size() == 3);
		List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
		PullToRefreshListView notices = tabs.get(0).getView().findViewById(R.id.lv_house_notice);
		PullToRefreshListView files = tabs.get(2).getView().findViewById(R.id.lv_house_notice);
		// The first and third tabs each list two entries.
		TestSupport.waitFor(() -> rows(notices) == 2 && rows(files) == 2);
		assertEquals("停水通知", ((TextView) firstRow(notices, 2).findViewById(R.id.tv_item_house_notice_detail)).getText().toString());

		activity.findViewById(R.id.tv_govemment_file).performClick();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_notice)).getCurrentItem());
		// Position 1 is the first entry below the header.
		files.getRefreshableView().performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(WYServerPublicListDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("政府文件", detail.getStringExtra("title"));
		assertEquals("关于加强住宅小区消防安全管理的通知", ((PublicListBean) detail.getSerializableExtra("publicListBean")).title);
	}

	@Test
	public void payRecordsListTheUsersPaymentsAndAPullDownReloads() {
		signInDemo();
		PayRecordActivity activity = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
		PullToRefreshListView list = activity.findViewById(R.id.lv_payrecord);
		View row = firstRow(list, 3);
		assertEquals("物业费", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("实际支付金额: ￥450.00", ((TextView) row.findViewById(R.id.tv_realpay)).getText().toString());
		// Checks only that the reload starts and then finishes.
		pullDownAndWaitUntilDone(activity, list);
	}

	@Test
	public void myDonationsListTheUsersDonationPostsAndAPullDownReloads() {
		signInDemo();
		MyDonateActivity activity = Robolectric.buildActivity(MyDonateActivity.class).setup().get();
		PullToRefreshListView list = activity.findViewById(R.id.lv_mydonate);
		View row = firstRow(list, 1);
		assertEquals("发布者:演示用户", ((TextView) row.findViewById(R.id.tv_publisher)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().length() > 0);
		pullDownAndWaitUntilDone(activity, list);
	}

	/** 演示用户（有缴费、捐赠和预约记录）登录 */
	private static void signInDemo() {
		TestSupport.startBackend();
		JsonObject login = TestSupport.post("/loginapi/login", Map.of("phone", "13800000000", "password", "123456"));
		Token.setCurrentToken(login.get("Token").getAsString());
		// Sets the current user from the login reply's data.object, in addition to the token.
		User.setCurrentUser(new Gson().fromJson(login.getAsJsonObject("data").get("object"), User.class));
	}

	private static int rows(PullToRefreshListView list) {
		// Subtracts the pull header from the adapter count.
		return list.getRefreshableView().getAdapter().getCount() - 1;
	}

	/** 等列表载入 count 行并排好，返回第一行（0 是下拉的表头） */
	private static View firstRow(PullToRefreshListView list, int count) {
		// Also waits for child views beyond the header, because the adapter count can change
		// before layout adds the rows.
		TestSupport.waitFor(() -> rows(list) == count && list.getRefreshableView().getChildCount() > 1);
		return list.getRefreshableView().getChildAt(1);
	}

	/** 下拉后表头回到“下拉刷新”，即这次载入已结束 */
	private static void pullDownAndWaitUntilDone(Activity activity, PullToRefreshListView list) {
		// The header text view is fetched before the pull, so the same view can be read
		// afterwards.
		TextView header = (TextView) ((ViewGroup) list.getRefreshableView().getChildAt(0)).getChildAt(0);
		PullGestures.pullDown(list);
		// Right after the pull the header shows the refreshing label; loaded then marks the end of
		// the reload.
		assertEquals(activity.getString(R.string.ptr_refreshing), header.getText().toString());
		TestSupport.waitFor(() -> TestSupport.loaded(list));
	}
}
