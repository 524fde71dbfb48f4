/*
 * Walks the public-service screens (service lists, enterprise pages, news, map, cooperation and
 * life services) after a sign-in before every test. start builds and fully sets up a screen from
 * an intent, which may be null. next asserts which screen was launched and returns its intent, and
 * passing that to start opens the target for real. list unwraps a pull-to-refresh view into its
 * inner adapter view. rowText waits for enough rows and then renders one row. Row counts include a
 * header row, so position 1 is the first data row.
 */
package com.bm.qimilife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bm.qimilife.activity.BankInsuranceActivity;
import com.bm.qimilife.activity.CommunityPublicActivity;
import com.bm.qimilife.activity.CommunityPublicDetailsActivity;
import com.bm.qimilife.activity.ContactUsActivity;
import com.bm.qimilife.activity.CooperationActivity;
import com.bm.qimilife.activity.EnterpriseNewsActivity;
import com.bm.qimilife.activity.EnterpriseNewsDetailsActivity;
import com.bm.qimilife.activity.PublicServerActivity;
import com.bm.qimilife.activity.TrafficActivity;
import com.bm.qimilife.activity.WYServerPublicListActivity;
import com.bm.qimilife.activity.WYServerPublicListDetailActivity;
import com.bm.qimilife.activity.WYserverEnterpriseActivity;
import com.bm.qimilife.activity.WaiMaiActivity;
import com.bm.qimilife.activity.WaiMaiDetailActivity;
import com.bm.qimilife.activity.WebViewActivity;
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.bean.PublicListBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicServerTest {

	/**
	 * Runs before every test, so each screen starts with a signed-in user.
	 */
	@Before
	public void signIn() {
		TestSupport.signIn();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 下一个被启动的界面须是 screen，返回它的 Intent */
	static Intent next(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// launch in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 下拉列表或网格里的 ListView / GridView */
	static AdapterView<?> list(View root, int id) {
		// The view under id must be a pull-to-refresh wrapper; otherwise the cast throws.
		return (AdapterView<?>) ((PullToRefreshBase<?>) root.findViewById(id)).getRefreshableView();
	}

	static AdapterView<?> list(Activity screen, int id) {
		// Searches the whole window's decor view for the id.
		return list(screen.getWindow().getDecorView(), id);
	}

	/** 等列表至少有 rows 行（含表头行）后，第 position 行里 id 的文字 */
	static String rowText(AdapterView<?> list, int rows, int position, int id) {
		// Rows load asynchronously. For example, rows=3 with position 1 waits for the header plus
		// two entries and then reads the first entry.
		TestSupport.waitFor(() -> list.getCount() >= rows);
		// getView with a null convertView inflates a fresh row, so the text is read without
		// needing the list to be laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The list items open their own screens. The banking item asks first in a dialog: cancel opens
	 * the bank site screen, whose item opens a web page, and confirm opens the public list titled
	 * "银行保险" and dismisses the dialog.
	 */
	@Test
	public void categoriesOpenTheirListsAndBankingAsksBetweenSitesAndList() {
		PublicServerActivity menu = start(PublicServerActivity.class, null);
		menu.findViewById(R.id.rl_user_last).performClick();
		// The title extra tells the public list which category to load.
		assertEquals("网上办事大厅", next(menu, WYServerPublicListActivity.class).getStringExtra("title"));
		menu.findViewById(R.id.rl_user_com).performClick();
		next(menu, WYserverEnterpriseActivity.class);

		menu.findViewById(R.id.rl_user_updatger_passwd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		// The bank screen is started from the intent next returned, so it runs with whatever
		// extras the menu passed.
		BankInsuranceActivity banks = start(BankInsuranceActivity.class, next(menu, BankInsuranceActivity.class));
		banks.findViewById(R.id.rl_bank_china_gs).performClick();
		assertEquals("http://www.icbc.com.cn/icbc", next(banks, WebViewActivity.class).getStringExtra("url"));

		menu.findViewById(R.id.rl_user_updatger_passwd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_ture).performClick();
		assertEquals("银行保险", next(menu, WYServerPublicListActivity.class).getStringExtra("title"));
		assertFalse(dialog.isShowing());
	}

	/**
	 * The title extra "社康医院" selects the hospital list. Clicking position 2 passes the second
	 * entry to the detail screen as a serialized bean, and the detail shows that entry's title.
	 */
	@Test
	public void publicListShowsThePartOfItsTitleAndOpensTheDetail() {
		WYServerPublicListActivity hospitals = start(WYServerPublicListActivity.class, new Intent().putExtra("title", "社康医院"));
		AdapterView<?> rows = list(hospitals, R.id.lv_wy_server_list);
		assertEquals("科苑社区健康服务中心", rowText(rows, 3, 1, R.id.tv_item_neighbor_title));
		rows.performItemClick(null, 2, 2);
		Intent detail = next(hospitals, WYServerPublicListDetailActivity.class);
		assertEquals("翠竹社区健康服务中心", ((PublicListBean) detail.getSerializableExtra("publicListBean")).title);
		assertEquals("翠竹社区健康服务中心", text(start(WYServerPublicListDetailActivity.class, detail), R.id.tv_content_title));
	}

	@Test
	public void companyRulesOfThePlotOpenTheirDetailAndContactPageShowsItsText() {
		WYserverEnterpriseActivity company = start(WYserverEnterpriseActivity.class, null);
		company.findViewById(R.id.rl_position_1).performClick();
		// The rules screen is opened with the exact intent the enterprise page built, so its top
		// title comes from that intent.
		CommunityPublicActivity rules = start(CommunityPublicActivity.class, next(company, CommunityPublicActivity.class));
		assertEquals("小区公共制度", text(rules, R.id.tv_top_title));
		// 小区 1 的和所有小区的，不含别的小区的
		AdapterView<?> rows = list(rules, R.id.lv_communtiy_public);
		assertEquals("阳光花园公共秩序管理规定", rowText(rows, 3, 1, R.id.tv_item_house_notice_title));
		assertEquals("业主公约", rowText(rows, 3, 2, R.id.tv_item_house_notice_title));
		// Exactly three rows: the header plus the two rules asserted above.
		assertEquals(3, rows.getCount());
		rows.performItemClick(null, 2, 2);
		Intent detail = next(rules, CommunityPublicDetailsActivity.class);
		assertEquals("业主公约", ((CommunityPublicBean) detail.getSerializableExtra("communityPublicBean")).plotName);
		assertEquals("业主公约", text(start(CommunityPublicDetailsActivity.class, detail), R.id.tv_content_title));

		company.findViewById(R.id.rl_position_4).performClick();
		CommunityPublicActivity care = start(CommunityPublicActivity.class, next(company, CommunityPublicActivity.class));
		assertEquals("社区养老公寓", rowText(list(care, R.id.lv_communtiy_public), 3, 1, R.id.tv_item_house_notice_title));

		company.findViewById(R.id.rl_position_5).performClick();
		assertTrue(text(start(ContactUsActivity.class, next(company, ContactUsActivity.class)), R.id.tv_content).contains("服务热线"));
	}

	/**
	 * The news grid holds 2 items, and the first opens a three-picture detail that starts at
	 * "1/3". Three clicks on the right arrow stop at index 2 ("3/3") instead of moving past the
	 * last picture. In the video tab, row 1 opens an ACTION_VIEW intent whose data is the server
	 * URL plus the video's path.
	 */
	@Test
	public void companyNewsPagesThroughTheImagesAndVideosOpenTheirUrl() {
		WYserverEnterpriseActivity company = start(WYserverEnterpriseActivity.class, null);
		company.findViewById(R.id.rl_position_3).performClick();
		EnterpriseNewsActivity news = start(EnterpriseNewsActivity.class, next(company, EnterpriseNewsActivity.class));
		AdapterView<?> grid = list(news, R.id.gv_enterprisenews);
		TestSupport.waitFor(() -> grid.getCount() == 2);
		grid.performItemClick(null, 0, 0);
		EnterpriseNewsDetailsActivity pictures = start(EnterpriseNewsDetailsActivity.class, next(news, EnterpriseNewsDetailsActivity.class));
		assertEquals("1/3", text(pictures, R.id.tv_setting));
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.vp_pics_show_pager);
		// The pictures load asynchronously; clicking the arrow before the pager has an adapter
		// would not move it.
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		pictures.findViewById(R.id.iv_news_details_right).performClick();
		pictures.findViewById(R.id.iv_news_details_right).performClick();
		pictures.findViewById(R.id.iv_news_details_right).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", text(pictures, R.id.tv_setting));

		news.findViewById(R.id.tv_vedio).performClick();
		AdapterView<?> videos = list(news, R.id.lv_vedio);
		assertEquals("物业公司宣传片", rowText(videos, 3, 1, R.id.tv_item_neighbor_title));
		videos.performItemClick(null, 1, 1);
		Intent video = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(APP.getServerUrl() + "/seed/video-1.mp4", video.getDataString());
	}

	/**
	 * With a plot title, the map centres on that plot's coordinates (to 1e-9) and shows its
	 * address as the first text overlay. Without a title, the top title falls back to "小区交通" and
	 * my-location is turned on.
	 */
	@Test
	public void trafficCentresOnThePlotWithItsAddressOrTurnsOnMyLocation() {
		TrafficActivity plot = start(TrafficActivity.class, new Intent().putExtra("title", "阳光花园"));
		BaiduMap map = ((MapView) plot.findViewById(R.id.mapView)).getMap();
		assertEquals("阳光花园", text(plot, R.id.tv_top_title));
		assertEquals(22.540503, map.getCenter().latitude, 1e-9);
		assertEquals(113.934528, map.getCenter().longitude, 1e-9);
		assertEquals("科苑路18号", map.getTexts().get(0));

		TrafficActivity here = start(TrafficActivity.class, null);
		assertEquals("小区交通", text(here, R.id.tv_top_title));
		assertTrue(((MapView) here.findViewById(R.id.mapView)).getMap().isMyLocationEnabled());
	}

	/**
	 * Cooperation text loads asynchronously. In the "外卖" life-service list, position 2 is "阳光快餐",
	 * and clicking it opens the public detail with the same title. An empty category shows "暂无数据",
	 * and both that case and an offline load must still end the refresh. The shop detail mentions
	 * the shop's name, and its go button opens the map screen.
	 */
	@Test
	public void cooperationAndLifeServicesShowTheirEntries() {
		CooperationActivity cooperation = start(CooperationActivity.class, null);
		TestSupport.waitFor(() -> text(cooperation, R.id.tv_content).startsWith("欢迎周边商家入驻"));

		WaiMaiActivity services = start(WaiMaiActivity.class, new Intent().putExtra("title", "外卖"));
		AdapterView<?> rows = list(services, R.id.lv_lifeservice);
		assertEquals("阳光快餐", rowText(rows, 3, 2, R.id.tv_waimai));
		rows.performItemClick(null, 2, 2);
		Intent detail = next(services, WYServerPublicListDetailActivity.class);
		assertEquals("外卖", detail.getStringExtra("title"));
		assertEquals("阳光快餐", text(start(WYServerPublicListDetailActivity.class, detail), R.id.tv_content_title));

		// 没有条目，或者没有网络，刷新都要结束
		WaiMaiActivity none = start(WaiMaiActivity.class, new Intent().putExtra("title", "宠物寄养"));
		// The wait ends only once TestSupport.loaded reports the list view as loaded, so a refresh
		// that never ends makes this wait fail.
		TestSupport.waitFor(() -> TestSupport.loaded(none.findViewById(R.id.lv_lifeservice)));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		// The same category that loads rows online must still end its refresh while
		// TestSupport.offline is in effect.
		TestSupport.offline(() -> {
			WaiMaiActivity offline = start(WaiMaiActivity.class, new Intent().putExtra("title", "外卖"));
			TestSupport.waitFor(() -> TestSupport.loaded(offline.findViewById(R.id.lv_lifeservice)));
		});

		WaiMaiDetailActivity shop = start(WaiMaiDetailActivity.class, new Intent().putExtra("name", "沙县小吃"));
		assertTrue(text(shop, R.id.tv_content).contains("沙县小吃"));
		shop.findViewById(R.id.btn_go).performClick();
		next(shop, TrafficActivity.class);
	}
}
