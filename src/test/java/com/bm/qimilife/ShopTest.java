/*
 * Robolectric tests of the shop screens, run against the backend that TestSupport starts; every
 * test signs in first except the after-sale one. A test reaches the next screen either by clicking
 * and reading the Intent the screen started from its shadow, or by building that activity from the
 * Intent itself. Backend state is set up and checked through direct posts. product looks up a
 * product the way the list screen would pass it on, favourite marks one as a favourite, and
 * favourites reads the current list, so UI changes can be compared with what the backend stored.
 */
package com.bm.qimilife;

import static com.bm.qimilife.MessagesTest.text;
import static com.bm.qimilife.PublicServerTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.activity.FeedBackActivity;
import com.bm.qimilife.activity.MallSellBackActivity;
import com.bm.qimilife.activity.MyFavoritesActivity;
import com.bm.qimilife.activity.MyFavoritesDetailActivity;
import com.bm.qimilife.activity.OrderEditActivity;
import com.bm.qimilife.activity.ShoppingCenterActivity;
import com.bm.qimilife.activity.ShoppingCenterDetailActivity;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.views.indicator.IconPageIndicator;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.gridview.StaggeredGridView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 商城：商品列表与搜索、商品详情与收藏、我的收藏、商城售后 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void productsAreListedSearchedAndOpened() {
		TestSupport.signIn();
		ShoppingCenterActivity shop = Robolectric.buildActivity(ShoppingCenterActivity.class).setup().get();
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) shop.findViewById(R.id.gv_shopping)).getRefreshableView();
		// The unfiltered grid is expected to hold four products; the keyword search below narrows
		// it to the single honey item.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);

		// With the keyword field still empty, the search click is expected to answer with the
		// prompt toast.
		shop.findViewById(R.id.iv_shopping_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		((EditText) shop.findViewById(R.id.et_shopping_search)).setText("蜂蜜");
		shop.findViewById(R.id.iv_shopping_search).performClick();
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("农家土蜂蜜", text(row, R.id.tv_shopping_name));

		grid.performItemClick(row, 0, 0);
		// getNextStartedActivity takes the intent off the shadow's queue, so the feedback check
		// below reads the next intent rather than this one again.
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShoppingCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("农家土蜂蜜", ((ShoppingBean) detail.getSerializableExtra("shoppingBean")).title);

		shop.findViewById(R.id.iv_setting).performClick();
		Intent feedback = shadowOf(shop).getNextStartedActivity();
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("留言反馈", feedback.getStringExtra("title"));
	}

	@Test
	public void theHeartTogglesTheFavouriteAndBuyingOpensTheOrder() throws InterruptedException {
		TestSupport.signIn();
		ShoppingBean bean = product("纯棉短袖T恤");
		// favoriteCount arrives as a string: "5" here means the label should read "6" after
		// favouriting and "5" again after the second click.
		int count = Integer.parseInt(bean.favoriteCount);
		Activity detail = Robolectric.buildActivity(ShoppingCenterDetailActivity.class,
				new Intent().putExtra("shoppingBean", bean)).setup().get();
		assertEquals("纯棉短袖T恤", text(detail, R.id.tv_prodName));
		assertEquals(2, ((IconPageIndicator) detail.findViewById(R.id.home_indicator)).getChildCount());

		detail.findViewById(R.id.ll_shopping_detail_colection).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(count + 1), text(detail, R.id.tv_proClick));
		// The backend list is checked as well, so the label change is not only local.
		assertEquals(1, favourites().size());

		// 3 秒内的再次点击被忽略（按墙上时钟）
		Thread.sleep(3100);
		// The second click toggles the same product back, restoring both the label and the
		// backend's empty favourite list.
		detail.findViewById(R.id.ll_shopping_detail_colection).performClick();
		TestSupport.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(count), text(detail, R.id.tv_proClick));
		assertEquals(0, favourites().size());

		detail.findViewById(R.id.btn_start_shopping).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderEditActivity.class.getName(), order.getComponent().getClassName());
		// Only the id is compared; the order screen receives the product under the same
		// shoppingBean key the list used.
		assertEquals(bean.id, ((ShoppingBean) order.getSerializableExtra("shoppingBean")).id);
	}

	@Test
	public void favouritesAreListedRemovedOpenedAndReloaded() {
		TestSupport.signIn();
		favourite(product("保温水壶"));
		favourite(product("蜂蜜"));
		MyFavoritesActivity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) favorites.findViewById(R.id.lv_myfavorites)).getRefreshableView();
		// The adapter count runs one above the backend list: three rows for two favourites here,
		// and two rows for one after the removal.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("农家土蜂蜜", text(list.getAdapter().getView(1, null, list), R.id.tv_proName));

		// The row view is freshly inflated from the adapter; its rl_focus control opens a
		// confirmation dialog, and tv_ok in that dialog confirms the removal.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_focus).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定取消收藏？", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
		confirm.findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favourites().size());

		View row = list.getAdapter().getView(1, null, list);
		// After the removal, position 1 holds the water bottle, whose detail opens for a result
		// with request code 0.
		list.performItemClick(row, 1, 1);
		IntentForResult opened = shadowOf(favorites).getNextStartedActivityForResult();
		assertEquals(0, opened.requestCode);
		Activity detail = Robolectric.buildActivity(MyFavoritesDetailActivity.class, opened.intent).setup().get();
		assertEquals("收藏详情", text(detail, R.id.tv_top_title));
		assertEquals("家用保温水壶", text(detail, R.id.tv_prodName));
		assertEquals("￥59.0", text(detail, R.id.tv_proPrice));

		favourite(product("运动鞋"));
		// A third favourite is added on the backend while the screen is open, and even a cancelled
		// result from the detail screen is expected to reload the list and pick it up.
		shadowOf(favorites).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void theAfterSaleTextIsShown() {
		TestSupport.startBackend();
		// This screen is opened without signing in; only the backend is started.
		Activity sellBack = Robolectric.buildActivity(MallSellBackActivity.class).setup().get();
		TestSupport.waitFor(() -> text(sellBack, R.id.tv_service_content).startsWith("售后说明"));
	}

	/** 商品列表里标题含 key 的第一个商品，像列表页传给下一屏的那样 */
	static ShoppingBean product(String key) {
		// The key goes to the product list endpoint with the current token, and the first entry of
		// data.list is decoded with Gson; a key with no match leaves the array empty, and get(0)
		// then throws.
		JsonArray list = TestSupport.post("/productapi/getProductList", Map.of("oldToken", Token.getCurrentToken(), "key", key))
				.getAsJsonObject("data").getAsJsonArray("list");
		return new Gson().fromJson(list.get(0), ShoppingBean.class);
	}

	private static void favourite(ShoppingBean bean) {
		// isFavorite "1" marks the product; the response is not read.
		TestSupport.post("/productapi/favoriteProduct", Map.of("oldToken", Token.getCurrentToken(), "productId", bean.id, "isFavorite", "1"));
	}

	private static JsonArray favourites() {
		return TestSupport.post("/productapi/getFavoriteList", Map.of("oldToken", Token.getCurrentToken()))
				.getAsJsonObject("data").getAsJsonArray("list");
	}
}
