/*
 * Robolectric tests that drive the neighbour board through its views: switching tabs, paging
 * lists, publishing posts with pictures, opening a post's detail with its image pager, and booking
 * a venue. Each test starts signed in through the @Before method and seeds data by posting to the
 * backend with TestSupport.post. Activities are started with start from PublicServerTest, and the
 * intents they launch are followed with next. Lists inside fragments are found with page, popup
 * items are chosen with choose, and picking a photo is done by addPicture, which returns a file
 * URI as the gallery result. Server replies arrive asynchronously, so every check on loaded
 * content sits behind TestSupport.waitFor.
 */
package com.bm.qimilife;

import static com.bm.qimilife.PublicServerTest.list;
import static com.bm.qimilife.PublicServerTest.next;
import static com.bm.qimilife.PublicServerTest.rowText;
import static com.bm.qimilife.PublicServerTest.start;
import static com.bm.qimilife.PublicServerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.qimilife.activity.MsgReservationActivity;
import com.bm.qimilife.activity.NeighborActivity;
import com.bm.qimilife.activity.NeighborDetailsActivity;
import com.bm.qimilife.activity.NeighborPublishInfoActivity;
import com.bm.qimilife.bean.NeighborBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.fragment.NeighborActionFragment;
import com.bm.qimilife.fragment.NeighborBuildFragment;
import com.bm.qimilife.fragment.NeighborHelpFragment;
import com.bm.qimilife.fragment.NeighborHouserFragment;
import com.bm.qimilife.fragment.NeighborLoveFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.PropertyApi;

@RunWith(RobolectricTestRunner.class)
public class NeighborTest {

	/**
	 * Runs before each test so that Token.getCurrentToken() has a value for the seeding posts and
	 * for the screens' own requests.
	 */
	@Before
	public void signIn() {
		TestSupport.signIn();
	}

	/** 点开最近弹出的下拉列表的第 position 项 */
	private static void choose(int position) {
		// Takes the popup most recently shown by the application, so it must be called right after
		// the click that opens the popup. The same index is passed as both position and id, so the
		// click handler gets that index whichever one it reads.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_wy_repair_popup)).performItemClick(null, position, position);
	}

	/** 邻里之间某一页的列表（五页的列表同一个 id） */
	private static AdapterView<?> page(NeighborActivity board, Class<?> fragment) {
		// Searches the fragments attached to the activity rather than the pager adapter, so the
		// wanted page must already be attached. All five pages share one list id, so only the
		// class check tells them apart.
		for (Fragment page : board.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(page)) {
				return list(page.getView(), R.id.lv_neithbor_love);
			}
		}
		// No attached fragment matched, so the test fails and the message names the missing class.
		throw new AssertionError(fragment);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void tabsListThePlotsPostsOfTheirTypeAndARowOpensItsDetail() {
		// 一条没有图片的帖子
		TestSupport.post("/neighborapi/postNeighbor", Map.of("oldToken", Token.getCurrentToken(), "plotId", "1", "type", "3",
				"theme", "广场舞", "content", "今晚七点"));
		NeighborActivity board = start(NeighborActivity.class, null);
		// The third tab label must move the pager to index 2.
		board.findViewById(R.id.tv_neighbor_action).performClick();
		assertEquals(2, ((ViewPager) board.findViewById(R.id.vp_neighbor)).getCurrentItem());
		AdapterView<?> action = page(board, NeighborActionFragment.class);
		// Index 0 is the pull header, which is why the loop starts at 1, so a count of at least 3
		// means at least two posts have loaded.
		TestSupport.waitFor(() -> action.getCount() >= 3);
		for (int row = 1; row < action.getCount(); row++) {
			assertEquals("3", ((NeighborBean) action.getItemAtPosition(row)).otype);
			// Builds every row view, including the image-less post seeded above, so a row that
			// cannot be rendered would throw here.
			action.getAdapter().getView(row, null, action);
		}

		// 别的测试可能在前面发了帖：找到种子里的那条
		AdapterView<?> love = page(board, NeighborLoveFragment.class);
		TestSupport.waitFor(() -> love.getCount() >= 3);
		int row = 1;
		while (!"闲置儿童书籍捐赠".equals(rowText(love, 3, row, R.id.tv_item_neighbor_title))) {
			row++;
		}
		// The found row index is used as both position and id, so the item handler sends on the
		// bean of that row.
		love.performItemClick(null, row, row);
		// The detail intent carries the page title and the clicked NeighborBean. The bean's id is
		// compared later with the reservation intent.
		Intent intent = next(board, NeighborDetailsActivity.class);
		assertEquals("爱心捐赠", intent.getStringExtra("title"));
		NeighborDetailsActivity detail = start(NeighborDetailsActivity.class, intent);
		assertEquals("闲置儿童书籍捐赠", text(detail, R.id.tv_title));
		assertEquals("十余本儿童绘本，免费赠送给有需要的家庭。", text(detail, R.id.tv_content));
		// 两张图，两个圆点；翻到第二张，第二个圆点亮
		ViewGroup dots = detail.findViewById(R.id.home_indicator);
		assertEquals(2, dots.getChildCount());
		((ViewPager) detail.findViewById(R.id.home_top_vp)).setCurrentItem(1, false);
		assertTrue(dots.getChildAt(1).isSelected());
		// The call button passes the post id on as neighborId, which ties the reservation screen
		// to the same post.
		detail.findViewById(R.id.btn_call).performClick();
		assertEquals(((NeighborBean) intent.getSerializableExtra("neighborBean")).id,
				next(detail, MsgReservationActivity.class).getStringExtra("neighborId"));
	}

	@Test
	public void aPostNeedsAPhotoAndAfterPublishingTheBoardShowsIt() {
		// 在第一页（爱心捐赠）发布一条小区二手
		NeighborActivity board = start(NeighborActivity.class, null);
		// tv_setting on the board opens the publish screen. The request intent is kept so the
		// publish result can be handed back to the board at the end.
		board.findViewById(R.id.tv_setting).performClick();
		Intent request = next(board, NeighborPublishInfoActivity.class);
		NeighborPublishInfoActivity publish = start(NeighborPublishInfoActivity.class, request);
		publish.findViewById(R.id.rl_wy_repair_selected_floor).performClick();
		// Item 4 of the type popup selects the second-hand category, as the label check on the
		// next line confirms.
		choose(4);
		assertEquals("小区二手", text(publish, R.id.tv_wy_repair_selected_address));
		// The nanoTime suffix keeps the theme unique within the shared backend store, so the final
		// check cannot match an older post with the same title.
		String theme = "九成新自行车" + System.nanoTime();
		type(publish, R.id.et_publish_msg_theme, theme);
		type(publish, R.id.et_publish_msg_text, "二百元，可小刀");
		publish.findViewById(R.id.btn_submit_pay).performClick();
		// Submitting without a picture is refused with a toast and the screen stays open.
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

		addPicture(publish);
		// After one picture the strip holds two children: the picture and the trailing add button
		// that addPicture clicks.
		assertEquals(2, ((ViewGroup) publish.findViewById(R.id.iv_wy_repair_view)).getChildCount());
		publish.findViewById(R.id.btn_submit_pay).performClick();
		// A successful publish finishes the screen, and that is the signal to wait for.
		TestSupport.waitFor(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		ShadowActivity shadow = shadowOf(publish);
		// Robolectric does not pass the finished activity's result back to the board, so the
		// result code and intent are handed over by hand against the original request.
		shadowOf(board).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		AdapterView<?> secondHand = page(board, NeighborHouserFragment.class);
		// After the result arrives, the new post must show as the first row of the second-hand
		// tab.
		TestSupport.waitFor(() -> theme.equals(rowText(secondHand, 2, 1, R.id.tv_item_neighbor_title)));
	}

	@Test
	public void aPictureRemovedAfterAFailedPostIsNotSentWithTheNextOne() {
		NeighborActivity board = start(NeighborActivity.class, null);
		board.findViewById(R.id.tv_setting).performClick();
		NeighborPublishInfoActivity publish = start(NeighborPublishInfoActivity.class, next(board, NeighborPublishInfoActivity.class));
		String theme = "旧书三本" + System.nanoTime();
		type(publish, R.id.et_publish_msg_theme, theme);
		type(publish, R.id.et_publish_msg_text, "免费送");
		ViewGroup photos = (ViewGroup) publish.findViewById(R.id.iv_wy_repair_view);
		// Three pictures are added, so the strip then holds three pictures and the add button.
		for (int i = 0; i < 3; i++) {
			addPicture(publish);
		}
		// The submit runs offline, so the request fails with the network toast and the screen
		// stays open with all three pictures still in place.
		TestSupport.offline(() -> {
			publish.findViewById(R.id.btn_submit_pay).performClick();
			TestSupport.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		});
		// 长按第三张，点“删除”，再发
		photos.getChildAt(2).performLongClick();
		((ViewGroup) photos.getChildAt(2)).getChildAt(1).performClick();
		// Three children remain after deleting one: two pictures plus the add button, so the
		// removal took effect in the view.
		assertEquals(3, photos.getChildCount());
		publish.findViewById(R.id.btn_submit_pay).performClick();
		TestSupport.waitFor(publish::isFinishing);
		// Reads the stored post straight from the backend store by its unique theme. Its image
		// field is a comma-separated list of paths.
		String images = PropertyApi.store.find("neighborPosts", "theme", theme).get("image").getAsString();
		// Exactly two paths must have been sent. The joined string is the assertion message, so a
		// mismatch shows what was actually stored.
		assertEquals(images, 2, images.split(",").length);
	}

	@Test
	public void aFailedPullUpAsksForTheSamePageAgainOnEachPostTab() {
		// The type codes, tab ids and fragment classes are parallel arrays read with the same
		// index.
		String[] types = { "2", "3", "4", "5" };
		int[] tabs = { R.id.tv_neighbor_build, R.id.tv_neighbor_action, R.id.tv_neighbor_help, R.id.tv_neighbor_old };
		Class<?>[] pages = { NeighborBuildFragment.class, NeighborActionFragment.class, NeighborHelpFragment.class, NeighborHouserFragment.class };
		for (String type : types) {
			// Nine posts for each type ensure every tab has more than one first page of rows.
			for (int i = 0; i < 9; i++) {
				TestSupport.post("/neighborapi/postNeighbor", Map.of("oldToken", Token.getCurrentToken(), "plotId", "1", "type", type,
						"theme", "帖子" + i, "content", "内容", "image", "/seed/neighbor-1.png"));
			}
		}
		NeighborActivity board = start(NeighborActivity.class, null);
		for (int i = 0; i < tabs.length; i++) {
			// Fetches the full list for the type directly from the backend, so the expected count
			// after the second page can be bounded.
			int all = TestSupport.post("/neighborapi/getNeighborList", Map.of("plotId", "1", "type", types[i], "state", "0"))
					.getAsJsonObject("data").getAsJsonArray("list").size();
			board.findViewById(tabs[i]).performClick();
			AdapterView<?> list = page(board, pages[i]);
			PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
			// 9 means the header plus eight rows, which is the first-page size that the later
			// min(all, 16) check assumes.
			TestSupport.waitFor(() -> list.getCount() == 9 && TestSupport.loaded(pull));
			// An offline pull-up must fail and finish loading without advancing the page counter.
			TestSupport.offline(() -> {
				PullGestures.pullUp(pull);
				TestSupport.waitFor(() -> TestSupport.loaded(pull));
			});
			PullGestures.pullUp(pull);
			// Two pages of eight hold at most 16 posts, plus the header. For example, all = 12
			// gives 13 items and all = 40 gives 17. Passing shows that the retry asked for page
			// two again.
			TestSupport.waitFor(() -> list.getCount() == Math.min(all, 16) + 1);
		}
	}

	/** 点“添加图片”，从相册选一张 */
	private static void addPicture(NeighborPublishInfoActivity publish) {
		ViewGroup photos = (ViewGroup) publish.findViewById(R.id.iv_wy_repair_view);
		// The last child of the strip is the add button, so clicking it works however many
		// pictures are already there.
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		// Picks the choose-from-album option in the popup that the add button opens.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_personal_head_select).performClick();
		// Uses the intent the activity started for a result, so the reply carries the matching
		// request code.
		Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
		// An absolute file URI of a project image is returned as the picked data.
		Uri picked = Uri.fromFile(new File("src/main/res/drawable/no_img_default.png").getAbsoluteFile());
		shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void bookingAVenueForAnotherPersonNeedsContactAndPhone() {
		// Built with an ActivityController instead of start, so the test can drive the lifecycle
		// down to destroy later.
		ActivityController<NeighborActivity> screen = Robolectric.buildActivity(NeighborActivity.class).setup();
		NeighborActivity board = screen.get();
		board.findViewById(R.id.tv_neighbor_cdys).performClick();
		// The plot's first venue loads asynchronously, together with its first time slot.
		TestSupport.waitFor(() -> text(board, R.id.tv_public_server_name).equals("篮球场"));
		assertEquals("09:00-11:00", text(board, R.id.tv_public_server_times));
		board.findViewById(R.id.rl_public_server_address).performClick();
		// choose(1) in the time popup changes only the slot; the venue stays the same.
		choose(1);
		assertEquals("10:00-12:00", text(board, R.id.tv_public_server_times));
		board.findViewById(R.id.rl_wy_repair_selected_floor).performClick();
		// Choosing another venue also resets the time to that venue's first slot.
		choose(1);
		assertEquals("会议室", text(board, R.id.tv_public_server_name));
		assertEquals("15:00-17:00", text(board, R.id.tv_public_server_times));

		// iv_public_server_br switches to booking for another person. After that the contact and
		// the phone are both required, and they are checked in that order.
		board.findViewById(R.id.iv_public_server_br).performClick();
		board.findViewById(R.id.btn_public_server_submit).performClick();
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		type(board, R.id.ev_public_server_contacts, "王阿姨");
		board.findViewById(R.id.btn_public_server_submit).performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		type(board, R.id.ev_public_server_phones, "13700000000");
		board.findViewById(R.id.btn_public_server_submit).performClick();
		// 回复到达前就离开了这一屏
		screen.pause().stop().destroy();
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aVenueWithoutTimesLeavesTheTimeToChoose() {
		// Moves the user to plot 3, whose venue has no preset times, before the board loads.
		TestSupport.post("/plotapi/setPlotToUser", Map.of("oldToken", Token.getCurrentToken(), "plotId", "3"));
		NeighborActivity board = start(NeighborActivity.class, null);
		board.findViewById(R.id.tv_neighbor_cdys).performClick();
		TestSupport.waitFor(() -> text(board, R.id.tv_public_server_name).equals("游泳池"));
		// Without a slot the label shows a prompt. Position 0 of the time popup brings that prompt
		// back, and then submit is refused.
		assertEquals("可预设时间", text(board, R.id.tv_public_server_times));
		board.findViewById(R.id.rl_public_server_address).performClick();
		choose(1);
		assertEquals("09:00-11:00", text(board, R.id.tv_public_server_times));
		board.findViewById(R.id.rl_public_server_address).performClick();
		choose(0);
		assertEquals("可预设时间", text(board, R.id.tv_public_server_times));
		board.findViewById(R.id.btn_public_server_submit).performClick();
		assertEquals("请选择预设时间", ShadowToast.getTextOfLatestToast());
	}
}
