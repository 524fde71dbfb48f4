/*
 * Drives the property-service screens (repair, complaint, feedback, neighbour reply,
 * questionnaire, bill and fee forms) by clicking their views, then checks what the backend and
 * local database hold afterwards. Each test signs in through TestSupport, builds a screen with
 * Robolectric, fills fields, submits, and waits for the screen to finish before reading results.
 * Results come back through subscriptions, which posts the current token to the subscribe-list
 * endpoint, or straight from PropertyApi.store and APP.getDataDb(). Photos are added through pick
 * and takePhoto, which open the popup on the photo group's last child and feed a camera or gallery
 * result back. All tests share the static store, so the one-question questionnaire test removes
 * the row it adds.
 */
package com.bm.qimilife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.activity.ComplaintAdviceActivity;
import com.bm.qimilife.activity.FeedBackActivity;
import com.bm.qimilife.activity.MsgReservationActivity;
import com.bm.qimilife.activity.BillPayMoneyActivity;
import com.bm.qimilife.activity.ParkingCostActivity;
import com.bm.qimilife.activity.PropertyCostActivity;
import com.bm.qimilife.activity.QuestionnaireActivity;
import com.bm.qimilife.activity.SelectedPayWayActivity;
import com.bm.qimilife.activity.WYRepairActivity;
import com.bm.qimilife.activity.WebViewActivity;
import com.bm.qimilife.bean.Record;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.views.photos.CustomImageViewGroup;
import com.bm.qimilife.views.zoomimage.ImagesViewerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.PropertyApi;

/** 物业服务的表单：报修、投诉、留言、回复、问卷、缴费 */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

	/**
	 * One camera photo on the repair form. After submit the screen must finish, show the success
	 * toast, and leave a type "2" subscription with subtype "1", the typed address and exactly one
	 * uploaded .jpg path. It must also add exactly one Record of type '3' for the user's phone.
	 */
	@Test
	public void repairWithOneCameraPhotoIsUploadedAndStoredWithABadgeRecord() throws IOException {
		User user = TestSupport.signIn();
		WYRepairActivity activity = Robolectric.buildActivity(WYRepairActivity.class).setup().get();
		fill(activity, "3栋1502", "13812345678", "厨房水管漏水");
		takePhoto(activity);
		CustomImageViewGroup photos = activity.findViewById(R.id.iv_wy_repair_view);
		// Two children after one photo: the photo itself and the trailing child that pick clicks
		// to add more pictures.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(0).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagesViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the selected paths as a string list, here with one entry for the
		// single photo.
		assertEquals(1, viewer.getStringArrayListExtra("selected_pic_view").size());

		activity.findViewById(R.id.btn_submit_pay).performClick();
		// Submission finishes the screen only after its backend call, so waiting on isFinishing
		// makes the reads below see the stored result.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Reads the first row of the list, so the assertions rely on this repair being the first
		// type "2" entry returned.
		JsonObject repair = subscriptions("2").get(0);
		assertEquals("1", repair.get("subtype").getAsString());
		assertEquals("3栋1502", repair.get("address").getAsString());
		assertTrue(repair.get("images").getAsString(), repair.get("images").getAsString().matches("/upload/fabuxiaoxi/\\d+\\.jpg"));
		// The where clause is built from the signed-in user's phone; exactly one match means one
		// submit adds one badge record.
		assertEquals(1, APP.getDataDb().findAllByWhere(Record.class, "phone='" + user.phone + "' AND type='3'").size());
	}

	/**
	 * The checks run in a fixed order: no location first, then a 7-digit phone, then a missing
	 * photo. Each failing click only shows a toast and leaves the screen open. With the second
	 * kind chosen (subtype "2") and one camera plus one gallery image, the stored images field
	 * holds two paths joined by a comma.
	 */
	@Test
	public void repairRefusesEmptyFieldsAndNoPhotoThenUploadsTwoPhotos() throws IOException {
		TestSupport.signIn();
		WYRepairActivity activity = Robolectric.buildActivity(WYRepairActivity.class).setup().get();
		activity.findViewById(R.id.btn_submit_pay).performClick();
		assertEquals("请选择地点", ShadowToast.getTextOfLatestToast());
		fill(activity, "3栋1502", "1381234", "");
		activity.findViewById(R.id.btn_submit_pay).performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		fill(activity, "3栋1502", "13812345678", "楼道灯坏了");
		activity.findViewById(R.id.btn_submit_pay).performClick();
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.rl_wy_repair_selected_floor).performClick();
		// The kind list lives in the application's latest popup window rather than in the
		// activity's view tree.
		ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 1 is the second kind, which the next line expects to read "公共报修".
		kinds.performItemClick(null, 1, 1);
		assertEquals("公共报修", ((TextView) activity.findViewById(R.id.tv_wy_repair_selected_address)).getText().toString());
		takePhoto(activity);
		pick(activity, R.id.tv_personal_head_select);
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery result carries a file Uri to a real 8x8 PNG from png, so the screen gets an
		// actual image file to upload.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("gallery.png"))));

		activity.findViewById(R.id.btn_submit_pay).performClick();
		TestSupport.waitFor(activity::isFinishing);
		JsonObject repair = subscriptions("2").get(0);
		assertEquals("2", repair.get("subtype").getAsString());
		assertTrue(repair.get("images").getAsString(),
				repair.get("images").getAsString().matches("/upload/wuyebaoxiu/\\d+\\.jpg,/upload/wuyebaoxiu/\\d+\\.jpg"));
	}

	/**
	 * Clicking ly_c swaps iv_selected_c to the selected drawable and leaves iv_selected_a on the
	 * default one. The stored type "3" subscription must carry subtype "5" and the typed text, and
	 * one Record of type '4' must be added.
	 */
	@Test
	public void complaintIsStoredWithTheChosenKindAndABadgeRecord() {
		User user = TestSupport.signIn();
		ComplaintAdviceActivity activity = Robolectric.buildActivity(ComplaintAdviceActivity.class).setup().get();
		activity.findViewById(R.id.ly_c).performClick();
		assertEquals(R.drawable.icon_selected_house_selected, resId(activity, R.id.iv_selected_c));
		assertEquals(R.drawable.icon_selected_house_default, resId(activity, R.id.iv_selected_a));
		((EditText) activity.findViewById(R.id.et_complaint)).setText("保安很负责");
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(activity::isFinishing);
		JsonObject complaint = subscriptions("3").get(0);
		assertEquals("5", complaint.get("subtype").getAsString());
		assertEquals("保安很负责", complaint.get("content").getAsString());
		assertEquals(1, APP.getDataDb().findAllByWhere(Record.class, "phone='" + user.phone + "' AND type='4'").size());
	}

	/**
	 * Feedback goes to the "leaves" table, and exactly one row must match both the user id and the
	 * exact text.
	 */
	@Test
	public void feedbackIsStoredForTheUser() {
		User user = TestSupport.signIn();
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_feedback)).setText("希望增加夜间保安巡逻");
		activity.findViewById(R.id.btn_feedback).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PropertyApi.store.rows("leaves", row -> user.id.equals(row.get("userId").getAsString())
				&& row.get("content").getAsString().equals("希望增加夜间保安巡逻")).size());
	}

	/**
	 * Opening the reply screen for neighbour post "2" pre-fills the phone with the signed-in
	 * user's. The test then logs in as the seeded author of that post and reads that account's
	 * type "1" messages, which must contain the reply text.
	 */
	@Test
	public void replyToANeighbourPostReachesItsAuthor() {
		User user = TestSupport.signIn();
		MsgReservationActivity activity = Robolectric.buildActivity(MsgReservationActivity.class,
				new Intent().putExtra("neighborId", "2")).setup().get();
		assertEquals(user.phone, ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
		String content = "想捐一些书，请联系我 " + user.phone;
		((EditText) activity.findViewById(R.id.et_content)).setText(content);
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(activity::isFinishing);
		JsonObject author = TestSupport.post("/loginapi/login", Map.of("phone", "13800000000", "password", "123456"));
		JsonObject mine = TestSupport.post("/messagesendapi/getMyMessage",
				Map.of("oldToken", author.get("Token").getAsString(), "type", "1"));
		assertTrue(mine.toString().contains(content));
	}

	/**
	 * The total label fills in asynchronously; "/4" means four questions. Back opens a confirm
	 * dialog, and cancel keeps the screen. Next refuses to move on until the current question is
	 * answered. The answers are one option on question 1, options 0 and 2 on the multi-choice
	 * question 2, and option 0 on question 3. On the last question the button reads "提交" and text
	 * is required. The thanks dialog's OK finishes the screen.
	 */
	@Test
	public void questionnaireIsAnsweredQuestionByQuestionAndSubmitted() {
		User user = TestSupport.signIn();
		QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
		TextView total = activity.findViewById(R.id.tv_totle);
		TestSupport.waitFor(() -> total.getText().length() > 0);
		assertEquals("/4", total.getText().toString());
		activity.findViewById(R.id.iv_back_operate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(activity.isFinishing());

		ListView options = activity.findViewById(R.id.lv_question);
		View next = activity.findViewById(R.id.btn_next);
		next.performClick();
		assertEquals("填写答案才能进入下一题哦", ShadowToast.getTextOfLatestToast());
		options.performItemClick(null, 1, 1);
		next.performClick();
		assertEquals("2.(多选)", ((TextView) activity.findViewById(R.id.tv_titleNum)).getText().toString());
		options.performItemClick(null, 0, 0);
		options.performItemClick(null, 2, 2);
		next.performClick();
		options.performItemClick(null, 0, 0);
		next.performClick();
		assertEquals("提交", ((TextView) next).getText().toString());
		// 最后一题也要先答
		ShadowToast.reset();
		next.performClick();
		assertEquals("填写答案才能进入下一题哦", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_feedback)).setText("多组织邻里活动");
		next.performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString().startsWith("感谢"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(activity.isFinishing());
		// Each entry is the row's optionId followed by its content when present. The expected
		// order is the order rows returns, with the free-text answer first.
		List<String> answers = PropertyApi.store.rows("questionnaireResults", row -> user.id.equals(row.get("userId").getAsString()))
				.stream().map(row -> row.get("optionId").getAsString() + (row.has("content") ? row.get("content").getAsString() : ""))
				.collect(Collectors.toList());
		assertEquals(List.of("多组织邻里活动", "9", "7", "5", "2"), answers);
	}

	/**
	 * With a single question, that question is also the last, so the button reads "提交" as soon as
	 * it loads. The added questionnaire is removed in finally so the shared static store is left
	 * as it was for other tests.
	 */
	@Test
	public void aOneQuestionQuestionnaireCanBeSubmitted() {
		TestSupport.signIn();
		JsonObject questionnaire = JsonParser.parseString("{\"id\":\"900\",\"items\":[{\"id\":\"901\",\"title\":\"您满意吗？\","
				+ "\"otype\":\"1\",\"options\":[{\"id\":\"902\",\"optionValue\":\"满意\"}]}]}").getAsJsonObject();
		PropertyApi.store.add("questionnaire", questionnaire);
		try {
			QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
			TextView next = activity.findViewById(R.id.btn_next);
			TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_totle)).getText().length() > 0);
			assertEquals("提交", next.getText().toString());
			((ListView) activity.findViewById(R.id.lv_question)).performItemClick(null, 0, 0);
			next.performClick();
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
		} finally {
			PropertyApi.store.table("questionnaire").remove(questionnaire);
		}
	}

	/**
	 * The bill grid must show 8 cells: cell 1 opens the parking fee form and cell 3 opens a web
	 * page titled "电费". The parking form's next step opens the pay-way screen. There, after
	 * clicking iv_selected_pay_way_wy and then the check icon, wy shows the selected drawable and
	 * both zfb and the check show the default one.
	 */
	@Test
	public void billCellsOpenTheFeeFormsAndThePaymentPages() {
		TestSupport.signIn();
		BillPayMoneyActivity bills = Robolectric.buildActivity(BillPayMoneyActivity.class).setup().get();
		PullToRefreshGridView grid = bills.findViewById(R.id.gv_wy_server);
		assertEquals(8, grid.getRefreshableView().getAdapter().getCount());
		grid.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(ParkingCostActivity.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());
		grid.getRefreshableView().performItemClick(null, 3, 3);
		Intent web = shadowOf(bills).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("电费", web.getStringExtra("title"));

		ParkingCostActivity parking = Robolectric.buildActivity(ParkingCostActivity.class).setup().get();
		parking.findViewById(R.id.btn_next).performClick();
		assertEquals(SelectedPayWayActivity.class.getName(), shadowOf(parking).getNextStartedActivity().getComponent().getClassName());

		SelectedPayWayActivity payWay = Robolectric.buildActivity(SelectedPayWayActivity.class).setup().get();
		payWay.findViewById(R.id.iv_selected_pay_way_wy).performClick();
		payWay.findViewById(R.id.iv_selected_pay_way_jifen_check).performClick();
		assertEquals(R.drawable.icon_selected_pay_way_jifen_selected, resId(payWay, R.id.iv_selected_pay_way_wy));
		assertEquals(R.drawable.icon_selected_pay_way_jifen_default, resId(payWay, R.id.iv_selected_pay_way_zfb));
		assertEquals(R.drawable.icon_selected_pay_way_jifen_default, resId(payWay, R.id.iv_selected_pay_way_jifen_check));
	}

	/**
	 * The name is pre-filled from the signed-in user. Position 2 in the building and room popups
	 * gives "三号楼" and "303". With the default dates, next is refused with the end-before-start
	 * toast until the end year wheel is dragged forward. After that, next opens the pay-way
	 * screen.
	 */
	@Test
	public void propertyFeeTakesTheUserTheRoomAndALaterEndDate() {
		User user = TestSupport.signIn();
		PropertyCostActivity activity = Robolectric.buildActivity(PropertyCostActivity.class).setup().get();
		assertEquals(user.userName, ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
		activity.findViewById(R.id.rl_ldh).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
		activity.findViewById(R.id.rl_fjh).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
		assertEquals("三号楼", ((TextView) activity.findViewById(R.id.tv_ldh)).getText().toString());
		assertEquals("303", ((TextView) activity.findViewById(R.id.tv_fjh)).getText().toString());
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals("介绍时间必须大于开始时间", ShadowToast.getTextOfLatestToast());

		// 把结束日期的年份往后拨
		View year = activity.findViewById(R.id.rl_to).findViewById(R.id.year);
		// All three events share this down time, so the wheel treats them as one gesture.
		long down = SystemClock.uptimeMillis();
		// The finger goes down at y=200, moves to y=100 and lifts there, an upward drag of 100
		// pixels within 60 ms.
		year.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 200, 0));
		year.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		year.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 10, 100, 0));
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals(SelectedPayWayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 没有当前用户时也有日期，“下一步”照样检查
		APP.getDataDb().deleteAll(User.class);
		PropertyCostActivity noUser = Robolectric.buildActivity(PropertyCostActivity.class).setup().get();
		noUser.findViewById(R.id.btn_next).performClick();
		assertEquals("介绍时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
	}

	/** 一张真实的小 PNG */
	static File png(String name) throws IOException {
		// The file is written in the app cache directory, and a second call with the same name
		// overwrites it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// An 8x8 RGB image is enough to make a valid PNG file that the screen can read.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * Fills the three repair form fields (address, phone, message); both repair tests use it
	 * before submitting.
	 */
	private static void fill(Activity activity, String address, String phone, String text) {
		((EditText) activity.findViewById(R.id.et_wy_repair_selected_address)).setText(address);
		((EditText) activity.findViewById(R.id.et_wy_repair_selected_call)).setText(phone);
		((EditText) activity.findViewById(R.id.et_wy_repair_msg)).setText(text);
	}

	/** 点“添加图片”，在底部弹窗里点一项 */
	private static void pick(Activity activity, int choice) {
		CustomImageViewGroup photos = activity.findViewById(R.id.iv_wy_repair_view);
		// The last child of the photo group is the add entry, and clicking it opens the popup with
		// the camera and gallery choices.
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	/** 拍照：相机把照片写到交给它的 Uri（外部存储里的文件），再把结果交回界面 */
	private static void takePhoto(Activity activity) throws IOException {
		// Reports external storage as mounted before the screen prepares the camera output
		// location.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FileProvider 记着第一次见到的外部存储目录，而每个测试的目录不同
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
		pick(activity, R.id.tv_personal_head_photograph);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The camera launch must use request code 3023; receiveResult below answers with the same
		// intent, so the result is routed back under that code.
		assertEquals(3023, camera.requestCode);
		Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri's path starts with "/external/". Stripping that prefix maps it onto the
		// same relative file under the external storage directory, so "/external/a/b.jpg" becomes
		// <external>/a/b.jpg.
		File photo = new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/external/", ""));
		// The image is written to that file before RESULT_OK is delivered with null data, because
		// the screen takes the photo from the file it asked for and not from the result.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	private static List<JsonObject> subscriptions(String type) {
		// Posts the current token with the subscription type; the tests use "2" for repairs and
		// "3" for complaints.
		JsonObject reply = TestSupport.post("/usersubscribeapi/getSubscribeList", Map.of("oldToken", Token.getCurrentToken(), "type", type));
		List<JsonObject> rows = new java.util.ArrayList<>();
		// Unwraps data.list and keeps each element's userSubscribe object, in the order the server
		// returns them.
		reply.getAsJsonObject("data").getAsJsonArray("list").forEach(e -> rows.add(e.getAsJsonObject().getAsJsonObject("userSubscribe")));
		return rows;
	}

	private static int resId(Activity activity, int imageView) {
		// The drawable's shadow records which resource it was created from, so this returns the
		// drawable id the ImageView currently shows.
		return shadowOf(((ImageView) activity.findViewById(imageView)).getDrawable()).getCreatedFromResId();
	}
}
