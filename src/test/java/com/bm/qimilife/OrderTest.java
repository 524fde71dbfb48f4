/*
 * Robolectric tests for buying a product and everything after it: picking a variant and quantity,
 * confirming with a delivery address, paying, managing orders by status, and keeping the address
 * book. Products come from ShopTest.product. Backend state is seeded and read back directly with
 * the TestSupport.post helpers saveOrder, saveAddress, addresses and orders, so each test checks
 * both the screen and what the server stored. Screens are built with Robolectric.buildActivity,
 * and their outgoing intents and results are inspected on the shadow rather than started. text is
 * imported from both MessagesTest and PublicServerTest, and Java picks the overload by the
 * argument type, View or Activity.
 */
package com.bm.qimilife;

import static com.bm.qimilife.ShopTest.product;
import static com.bm.qimilife.MessagesTest.text;
import static com.bm.qimilife.PublicServerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.activity.AddAddressActivity;
import com.bm.qimilife.activity.ChooseAddressActivity;
import com.bm.qimilife.activity.EditAddressActivity;
import com.bm.qimilife.activity.ManageAddressActivity;
import com.bm.qimilife.activity.OrderDetailsActivity;
import com.bm.qimilife.activity.OrderEditActivity;
import com.bm.qimilife.activity.OrderManagerActivity;
import com.bm.qimilife.activity.OrderTrueActivity;
import com.bm.qimilife.activity.PayWayActivity;
import com.bm.qimilife.activity.ShoppingCenterActivity;
import com.bm.qimilife.bean.ChooseAddressBean;
import com.bm.qimilife.bean.OrderBean;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.fragment.FinishGetGoodsFragment;
import com.bm.qimilife.fragment.OrderNoGetGoodsFragment;
import com.bm.qimilife.fragment.OrderNoPaymentFragment;
import com.bm.qimilife.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 下单、支付、订单管理与收货地址 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Test
	public void orderEditOffersEachColourAndSizeOnceAndNamesTheVariantOfBoth() {
		TestSupport.signIn();
		OrderEditActivity edit = orderEdit(product("纯棉短袖T恤"));
		LinearLayout colors = edit.findViewById(R.id.ll_order_edit_colors);
		LinearLayout sizes = edit.findViewById(R.id.ll_order_edit_sizes);
		// Each colour and each size shows up once, even though several variants share them (both
		// red and blue come in M).
		assertEquals(List.of("红色", "蓝色", "白色"), chips(colors));
		assertEquals(List.of("M", "L", "XL"), chips(sizes));

		// Paying with nothing chosen is refused with the colour prompt.
		edit.findViewById(R.id.btn_order_edit_pay).performClick();
		assertTrue(ShadowToast.showedToast("请选择颜色"));
		// 白色只有 L
		colors.getChildAt(2).performClick();
		sizes.getChildAt(0).performClick();
		edit.findViewById(R.id.btn_order_edit_pay).performClick();
		// White with M has no variant, so the screen refuses with the stock toast and starts
		// nothing.
		assertEquals("您选择的颜色对应的尺码暂没有库存", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());

		// 红色 M 是规格 1（蓝色 M 是 3）
		colors.getChildAt(0).performClick();
		// Only the colour changes here; the M chosen earlier is kept after the failed submit,
		// which gives red M.
		edit.findViewById(R.id.btn_order_edit_pay).performClick();
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(OrderTrueActivity.class.getName(), next.getComponent().getClassName());
		// id is the variant id, not the product id.
		assertEquals("1", next.getStringExtra("id"));
		assertEquals("红色", next.getStringExtra("color"));
		assertEquals("M", next.getStringExtra("size"));
		assertEquals("1", next.getStringExtra("num"));
		// maxPrice is the total for one item as shown on screen, with the currency sign and one
		// decimal.
		assertEquals("￥35.0", next.getStringExtra("maxPrice"));
	}

	@Test
	public void theTotalIsPriceTimesQuantityPlusShipping() {
		TestSupport.signIn();
		OrderEditActivity edit = orderEdit(product("家用保温水壶"));
		// One kettle shows 67.0, which already includes shipping.
		assertEquals("￥67.0", text(edit, R.id.tv_order_edit_max_price));
		edit.findViewById(R.id.iv_order_edit_add).performClick();
		edit.findViewById(R.id.iv_order_edit_add).performClick();
		assertEquals("3", text(edit, R.id.tv_order_edit_nums));
		// Worked example: two more kettles add 185 - 67 = 118, so the price is 59 and shipping is
		// 8; 3 × 59 + 8 = 185.
		assertEquals("￥185.0", text(edit, R.id.tv_order_edit_max_price));
		// Three decrements from 3 stop at 1, so the quantity does not go below one and the total
		// returns to 67.0.
		for (int i = 0; i < 3; i++) {
			edit.findViewById(R.id.iv_order_edit_jian).performClick();
		}
		assertEquals("1", text(edit, R.id.tv_order_edit_nums));
		assertEquals("￥67.0", text(edit, R.id.tv_order_edit_max_price));
	}

	@Test
	public void orderTrueNeedsAnAddressThenSavesTheOrderForPayment() {
		TestSupport.signIn();
		ShoppingBean bean = product("家用保温水壶");
		// With no saved address, the screen shows the empty toast after its address load and then
		// refuses to pay.
		Activity none = orderTrue(bean);
		TestSupport.waitFor(() -> "暂无收货地址".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.btn_order_true_pay).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(none).getNextStartedActivity());

		saveAddress("张三", "阳光花园1栋101");
		saveAddress("李四", "阳光花园2栋202");
		Activity confirm = orderTrue(bean);
		// The address saved first is the one shown, even though the address list puts newer
		// entries first.
		TestSupport.waitFor(() -> text(confirm, R.id.order_true_name).equals("姓名：张三"));

		confirm.findViewById(R.id.ll_order_true).performClick();
		Intent choose = shadowOf(confirm).getNextStartedActivity();
		assertEquals(ChooseAddressActivity.class.getName(), choose.getComponent().getClassName());
		// Index 0 of the list is the newest address, the second one saved.
		ChooseAddressBean other = new Gson().fromJson(addresses().get(0), ChooseAddressBean.class);
		// 10086 is the result code that ChooseAddressActivity sets, as the address test below
		// checks. The returned address replaces the one shown.
		shadowOf(confirm).receiveResult(choose, 10086, new Intent().putExtra("address", other));
		assertEquals("地址：阳光花园2栋202", text(confirm, R.id.order_true_address));

		confirm.findViewById(R.id.btn_order_true_pay).performClick();
		// Saving the order is asynchronous; the pay screen only starts once the server replies.
		TestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		// payStatus 1 lists unpaid orders; the first entry is the order just saved.
		JsonObject order = orders("1").get(0).getAsJsonObject();
		assertEquals(order.get("orderNo").getAsString(), pay.getStringExtra("orderNo"));
		assertEquals("李四", order.get("consignee").getAsString());
		// propertyId carries the id extra, 7, that orderTrue passes.
		assertEquals("7", order.get("propertyId").getAsString());
		// money matches the maxPrice extra without its currency sign.
		assertEquals("126.0", order.get("money").getAsString());
	}

	@Test
	public void payWayShowsTheUnpaidAnswersAndBackAsksToGiveUp() {
		TestSupport.signIn();
		ShoppingBean bean = product("纯棉短袖T恤");
		String orderNo = saveOrder(bean);
		// Opened with the price, the product and an order number already saved on the server.
		PayWayActivity pay = Robolectric.buildActivity(PayWayActivity.class, new Intent().putExtra("maxPrice", "￥35.0")
				.putExtra("shoppingBean", bean).putExtra("orderNo", orderNo)).setup().get();

		// Paying with the preselected way ends in the failure toast.
		pay.findViewById(R.id.btn_submit_pay).performClick();
		TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// After switching to iv_selected_pay_way_wy, the answer comes back through
		// WXPayEntryActivity. Starting that activity with the answer intent shows the cancel
		// toast.
		pay.findViewById(R.id.iv_selected_pay_way_wy).performClick();
		pay.findViewById(R.id.btn_submit_pay).performClick();
		TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent answer = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

		// Back asks for confirmation. OK then opens the shop and finishes the pay screen.
		pay.findViewById(R.id.iv_back_operate).performClick();
		Dialog giveUp = ShadowDialog.getLatestDialog();
		assertEquals("确定放弃付款？", ((TextView) giveUp.findViewById(R.id.tv_warn_txt)).getText().toString());
		giveUp.findViewById(R.id.tv_ok).performClick();
		assertEquals(ShoppingCenterActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void unpaidOrdersAreCountedPaidFromTheListOpenedAndCancelled() {
		TestSupport.signIn();
		saveOrder(product("纯棉短袖T恤"));
		saveOrder(product("家用保温水壶"));
		OrderManagerActivity manager = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		ListView list = orderList(manager, OrderNoPaymentFragment.class);
		// The tab labels carry counts from the server: two unpaid orders and none awaiting
		// receipt.
		TestSupport.waitFor(() -> text(manager, R.id.tv_order_wait_pay).equals("待付款(2)"));
		TestSupport.waitFor(() -> text(manager, R.id.tv_wait_get_thing).equals("待收货(0)"));

		// 付款答未支付：订单仍在待付款
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_order_payment).performClick();
		// The dialog's cancel button ends the payment attempt with the failure toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// 3 items means the header plus both orders. On the server there are still two unpaid
		// orders and none with status 3.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(2, orders("1").size());
		assertEquals(0, orders("3").size());

		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 1);
		IntentForResult details = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(OrderDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
		// orderType 1 marks the unpaid list, and the detail screen then hides the paid-number
		// line.
		assertEquals("1", details.intent.getStringExtra("orderType"));
		Activity detail = Robolectric.buildActivity(OrderDetailsActivity.class, details.intent).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.tv_order_details_pay_nums).getVisibility());
		String orderNo = ((OrderBean) details.intent.getSerializableExtra("orderDetail")).orderNo;
		assertEquals("订单号：" + orderNo, text(detail, R.id.tv_order_details_nums));

		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_order_cancel_order).performClick();
		Dialog cancel = ShadowDialog.getLatestDialog();
		assertEquals("确定取消订单？", ((TextView) cancel.findViewById(R.id.tv_warn_txt)).getText().toString());
		cancel.findViewById(R.id.tv_ok).performClick();
		// After cancelling, the unpaid count drops from 2 to 1 once the server replies.
		TestSupport.waitFor(() -> text(manager, R.id.tv_order_wait_pay).equals("待付款(1)"));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, orders("1").size());
	}

	@Test
	public void confirmingReceiptMovesTheOrderToReceived() {
		// 待收货的订单只有演示用户的种子订单
		TestSupport.startBackend();
		JsonObject login = TestSupport.post("/loginapi/login", Map.of("phone", "13800000000", "password", "123456"));
		Token.setCurrentToken(login.get("Token").getAsString());
		OrderManagerActivity manager = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		// The list of the awaiting-receipt tab; the seed has one order there and one already
		// received.
		ListView waiting = orderList(manager, OrderNoGetGoodsFragment.class);
		TestSupport.waitFor(() -> text(manager, R.id.tv_wait_get_thing).equals("待收货(1)"));
		TestSupport.waitFor(() -> text(manager, R.id.tv_finish_get_thing).equals("已收货(1)"));

		View row = waiting.getAdapter().getView(1, null, waiting);
		// On this tab the row's pay button is relabelled to confirm receipt.
		assertEquals("确认收货", text(row, R.id.btn_order_payment));
		row.findViewById(R.id.btn_order_payment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		TestSupport.waitFor(() -> text(manager, R.id.tv_wait_get_thing).equals("待收货(0)"));
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());

		manager.findViewById(R.id.tv_finish_get_thing).performClick();
		ListView received = orderList(manager, FinishGetGoodsFragment.class);
		// A pull-down refreshes the received list, and its count then includes the confirmed
		// order: 1 + 1 = 2.
		PullGestures.pullDown((PullToRefreshListView) received.getParent());
		TestSupport.waitFor(() -> text(manager, R.id.tv_finish_get_thing).equals("已收货(2)"));
		// payStatus 4 lists received orders. The first one is the confirmed seed order, id 1,
		// which now has a finish date.
		JsonObject received1 = orders("4").get(0).getAsJsonObject();
		assertEquals("1", received1.get("id").getAsString());
		assertTrue(received1.get("finishDate").getAsString().length() > 0);

		// 服务器上已没有已收货的订单：下拉后列表和计数都清空
		orders("4").forEach(o -> TestSupport.post("/orderapi/deleteOrder",
				Map.of("oldToken", Token.getCurrentToken(), "ids", o.getAsJsonObject().get("id").getAsString())));
		PullGestures.pullDown((PullToRefreshListView) received.getParent());
		TestSupport.waitFor(() -> text(manager, R.id.tv_finish_get_thing).equals("已收货(0)"));
		// Only the header is left in the adapter.
		assertEquals(1, received.getAdapter().getCount());
	}

	@Test
	public void addressesAreRefusedWhenWrongThenAddedAndListed() {
		TestSupport.signIn();
		ManageAddressActivity manage = Robolectric.buildActivity(ManageAddressActivity.class).setup().get();
		TestSupport.waitFor(() -> "暂无收货地址".equals(ShadowToast.getTextOfLatestToast()));
		manage.findViewById(R.id.btn_manageaddress).performClick();
		assertEquals(AddAddressActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

		Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// On this screen btn_delete saves. The checks run in the order name, phone format,
		// address, and each one stops at the first failure.
		add.findViewById(R.id.btn_delete).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_phone)).setText("12345");
		add.findViewById(R.id.btn_delete).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_phone)).setText("13700000001");
		add.findViewById(R.id.btn_delete).performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_address)).setText("阳光花园1栋101");
		// 没有网络时保存失败：不说保存成功，也不离开
		TestSupport.offline(() -> {
			add.findViewById(R.id.btn_delete).performClick();
			TestSupport.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		});
		// A failed save shows no success toast and does not close the screen.
		assertFalse(ShadowToast.showedToast("保存成功"));
		assertFalse(add.isFinishing());
		add.findViewById(R.id.btn_delete).performClick();
		TestSupport.waitFor(add::isFinishing);
		assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());

		// 上拉结束后，下拉仍能刷新
		PullToRefreshListView pull = manage.findViewById(R.id.lv_address);
		PullGestures.pullUp(pull);
		PullGestures.pullDown(pull);
		ListView list = pull.getRefreshableView();
		// 2 means the header plus the one new address.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("张三", text(row, R.id.tv_name));
		// The only address is marked as the default.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_default).getVisibility());

		list.performItemClick(row, 1, 1);
		Intent edit = shadowOf(manage).getNextStartedActivity();
		assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("阳光花园1栋101", ((ChooseAddressBean) edit.getSerializableExtra("address")).address);
	}

	@Test
	public void addressesAreUpdatedMadeDefaultChosenAndDeleted() {
		TestSupport.signIn();
		saveAddress("张三", "阳光花园1栋101");
		saveAddress("李四", "阳光花园2栋202");
		Gson gson = new Gson();
		// The list is newest first, so index 0 is the second address saved and index 1 the first.
		ChooseAddressBean li = gson.fromJson(addresses().get(0), ChooseAddressBean.class);
		ChooseAddressBean zhang = gson.fromJson(addresses().get(1), ChooseAddressBean.class);

		Activity update = editAddress(zhang);
		((EditText) update.findViewById(R.id.et_name)).setText("张三丰");
		// tv_setting saves the edited name; the screen finishes once the server accepts it.
		update.findViewById(R.id.tv_setting).performClick();
		TestSupport.waitFor(update::isFinishing);
		Activity makeDefault = editAddress(li);
		makeDefault.findViewById(R.id.btn_default).performClick();
		TestSupport.waitFor(makeDefault::isFinishing);
		// status 1 marks the default address; the renamed one has no status.
		assertEquals("李四:1 张三丰:", names());

		ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) choose.findViewById(R.id.lv_address)).getRefreshableView();
		// 3 means the header plus two addresses.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(2, null, list);
		// Row 2 is the non-default address, and its check mark is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.iv_choose).getVisibility());
		list.performItemClick(row, 2, 2);
		// Choosing a row sets result code 10086 with the chosen address, then finishes.
		assertEquals(10086, shadowOf(choose).getResultCode());
		assertEquals("张三丰", ((ChooseAddressBean) shadowOf(choose).getResultIntent().getSerializableExtra("address")).consignee);
		assertTrue(choose.isFinishing());

		Activity delete = editAddress(li);
		delete.findViewById(R.id.btn_delete).performClick();
		TestSupport.waitFor(delete::isFinishing);
		assertEquals("张三丰:", names());
	}

	private static OrderEditActivity orderEdit(ShoppingBean bean) {
		OrderEditActivity edit = Robolectric.buildActivity(OrderEditActivity.class, new Intent().putExtra("shoppingBean", bean))
				.setup().get();
		// Size chips are filled in after the product's variants load, and the tests click them, so
		// the helper waits for them.
		TestSupport.waitFor(() -> ((LinearLayout) edit.findViewById(R.id.ll_order_edit_sizes)).getChildCount() > 0);
		return edit;
	}

	/** 像 OrderEditActivity 那样打开确认订单：银色 2L 两件 */
	private static Activity orderTrue(ShoppingBean bean) {
		// Fixed extras: quantity 2, variant id 7 and total ￥126.0. The confirm test checks that
		// these reach the saved order.
		return Robolectric.buildActivity(OrderTrueActivity.class, new Intent().putExtra("shoppingBean", bean).putExtra("color", "银色")
				.putExtra("size", "2L").putExtra("num", "2").putExtra("maxPrice", "￥126.0").putExtra("id", "7")).setup().get();
	}

	private static Activity editAddress(ChooseAddressBean bean) {
		return Robolectric.buildActivity(EditAddressActivity.class, new Intent().putExtra("address", bean)).setup().get();
	}

	private static List<String> chips(LinearLayout chips) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < chips.getChildCount(); i++) {
			// Each chip is a LinearLayout whose first child is its label TextView.
			texts.add(((TextView) ((LinearLayout) chips.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return texts;
	}

	private static ListView orderList(OrderManagerActivity manager, Class<? extends Fragment> page) {
		for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				// All order tabs share the lv_order id, so the fragment class picks the page; that
				// page must already be attached.
				return ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_order)).getRefreshableView();
			}
		}
		throw new AssertionError(page);
	}

	/** 像 OrderTrueActivity 那样下单，返回订单号 */
	private static String saveOrder(ShoppingBean bean) {
		// Map.of takes at most ten pairs, so the parameters are split over two calls and collected
		// in a mutable HashMap.
		Map<String, String> params = new HashMap<>(Map.of("oldToken", Token.getCurrentToken(), "productId", bean.id, "propertyId", "1",
				"title", bean.title, "cover", bean.cover, "color", "红色", "size", "M", "quantity", "1", "productPrice", bean.price,
				"freight", bean.shippingPrice));
		// money is a fixed 35.0 whatever product is passed in.
		params.putAll(Map.of("money", "35.0", "consignee", "张三", "phone", "13700000001", "address", "阳光花园1栋101"));
		return TestSupport.post("/orderapi/saveOrder", params).get("orderNo").getAsString();
	}

	private static void saveAddress(String name, String address) {
		// type save creates a new address each time, and all of them share one phone number.
		TestSupport.post("/shippingapi/updateShipping", Map.of("oldToken", Token.getCurrentToken(), "type", "save",
				"consignee", name, "phone", "13700000001", "address", address));
	}

	private static JsonArray addresses() {
		return TestSupport.post("/shippingapi/getListByUser", Map.of("oldToken", Token.getCurrentToken()))
				.getAsJsonObject("data").getAsJsonArray("list");
	}

	/** 各地址 姓名:status，新的在前 */
	private static String names() {
		List<String> names = new ArrayList<>();
		// Produces entries such as consignee:status joined by spaces, in server order.
		addresses().forEach(a -> names.add(a.getAsJsonObject().get("consignee").getAsString() + ":" + a.getAsJsonObject().get("status").getAsString()));
		return String.join(" ", names);
	}

	/**
	 * In these tests payStatus 1 lists unpaid orders and 4 lists received ones.
	 */
	private static JsonArray orders(String payStatus) {
		return TestSupport.post("/orderapi/getOrderList", Map.of("oldToken", Token.getCurrentToken(), "payStatus", payStatus))
				.getAsJsonObject("data").getAsJsonArray("list");
	}
}
