package com.bm.qimilife;

import static com.bm.qimilife.PublicServerTest.list;
import static com.bm.qimilife.PublicServerTest.next;
import static com.bm.qimilife.PublicServerTest.rowText;
import static com.bm.qimilife.PublicServerTest.start;
import static com.bm.qimilife.PublicServerTest.text;
import static org.junit.Assert.assertEquals;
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
import com.bm.qimilife.fragment.NeighborActionFragment;
import com.bm.qimilife.fragment.NeighborHouserFragment;
import com.bm.qimilife.fragment.NeighborLoveFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NeighborTest {

	@Before
	public void signIn() {
		TestSupport.signIn();
	}

	/** 点开最近弹出的下拉列表的第 position 项 */
	private static void choose(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_wy_repair_popup)).performItemClick(null, position, position);
	}

	/** 邻里之间某一页的列表（五页的列表同一个 id） */
	private static AdapterView<?> page(NeighborActivity board, Class<?> fragment) {
		for (Fragment page : board.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(page)) {
				return list(page.getView(), R.id.lv_neithbor_love);
			}
		}
		throw new AssertionError(fragment);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void tabsListThePlotsPostsOfTheirTypeAndARowOpensItsDetail() {
		NeighborActivity board = start(NeighborActivity.class, null);
		board.findViewById(R.id.tv_neighbor_action).performClick();
		assertEquals(2, ((ViewPager) board.findViewById(R.id.vp_neighbor)).getCurrentItem());
		AdapterView<?> action = page(board, NeighborActionFragment.class);
		TestSupport.waitFor(() -> action.getCount() >= 3);
		for (int row = 1; row < action.getCount(); row++) {
			assertEquals("3", ((NeighborBean) action.getItemAtPosition(row)).otype);
		}

		// 别的测试可能在前面发了帖：找到种子里的那条
		AdapterView<?> love = page(board, NeighborLoveFragment.class);
		TestSupport.waitFor(() -> love.getCount() >= 3);
		int row = 1;
		while (!"闲置儿童书籍捐赠".equals(rowText(love, 3, row, R.id.tv_item_neighbor_title))) {
			row++;
		}
		love.performItemClick(null, row, row);
		Intent intent = next(board, NeighborDetailsActivity.class);
		assertEquals("爱心捐赠", intent.getStringExtra("title"));
		NeighborDetailsActivity detail = start(NeighborDetailsActivity.class, intent);
		assertEquals("闲置儿童书籍捐赠", text(detail, R.id.tv_title));
		assertEquals("十余本儿童绘本，免费赠送给有需要的家庭。", text(detail, R.id.tv_content));
		// 两张图，两个圆点
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.home_indicator)).getChildCount());
		detail.findViewById(R.id.btn_call).performClick();
		assertEquals(((NeighborBean) intent.getSerializableExtra("neighborBean")).id,
				next(detail, MsgReservationActivity.class).getStringExtra("neighborId"));
	}

	@Test
	public void aPostNeedsAPhotoAndAfterPublishingTheBoardShowsIt() {
		// 在第一页（爱心捐赠）发布一条小区二手
		NeighborActivity board = start(NeighborActivity.class, null);
		board.findViewById(R.id.tv_setting).performClick();
		Intent request = next(board, NeighborPublishInfoActivity.class);
		NeighborPublishInfoActivity publish = start(NeighborPublishInfoActivity.class, request);
		publish.findViewById(R.id.rl_wy_repair_selected_floor).performClick();
		choose(4);
		assertEquals("小区二手", text(publish, R.id.tv_wy_repair_selected_address));
		String theme = "九成新自行车" + System.nanoTime();
		type(publish, R.id.et_publish_msg_theme, theme);
		type(publish, R.id.et_publish_msg_text, "二百元，可小刀");
		publish.findViewById(R.id.btn_submit_pay).performClick();
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

		ViewGroup photos = (ViewGroup) publish.findViewById(R.id.iv_wy_repair_view);
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_personal_head_select).performClick();
		Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
		Uri picked = Uri.fromFile(new File("src/main/res/drawable/no_img_default.png").getAbsoluteFile());
		shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(2, photos.getChildCount());
		publish.findViewById(R.id.btn_submit_pay).performClick();
		TestSupport.waitFor(publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		ShadowActivity shadow = shadowOf(publish);
		shadowOf(board).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		AdapterView<?> secondHand = page(board, NeighborHouserFragment.class);
		TestSupport.waitFor(() -> theme.equals(rowText(secondHand, 2, 1, R.id.tv_item_neighbor_title)));
	}

	@Test
	public void bookingAVenueForAnotherPersonNeedsContactAndPhone() {
		NeighborActivity board = start(NeighborActivity.class, null);
		board.findViewById(R.id.tv_neighbor_cdys).performClick();
		TestSupport.waitFor(() -> text(board, R.id.tv_public_server_name).equals("篮球场"));
		assertEquals("09:00-11:00", text(board, R.id.tv_public_server_times));
		board.findViewById(R.id.rl_public_server_address).performClick();
		choose(1);
		assertEquals("10:00-12:00", text(board, R.id.tv_public_server_times));
		board.findViewById(R.id.rl_wy_repair_selected_floor).performClick();
		choose(1);
		assertEquals("会议室", text(board, R.id.tv_public_server_name));
		assertEquals("15:00-17:00", text(board, R.id.tv_public_server_times));

		board.findViewById(R.id.iv_public_server_br).performClick();
		board.findViewById(R.id.btn_public_server_submit).performClick();
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		type(board, R.id.ev_public_server_contacts, "王阿姨");
		board.findViewById(R.id.btn_public_server_submit).performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		type(board, R.id.ev_public_server_phones, "13700000000");
		board.findViewById(R.id.btn_public_server_submit).performClick();
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
