/*
 * Android screen for filing a property repair request: the user picks a repair category from a
 * drop-down, types an address, phone number and description, and attaches pictures from the camera
 * or the gallery. Each picture is downsampled, saved, and its path kept in selectedPicPaths, with
 * the comma-joined form of that list held in images. Submit validates the fields, then uploads the
 * pictures, and the image URL the server returns is posted together with the form fields. One
 * picture goes through a background upload utility whose result reaches the UI thread via
 * mHandler; several go through a multipart API call. On a successful post the returned token is
 * stored, a local record is saved and the screen closes.
 */
package com.bm.qimilife.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Record;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.BitmapHelper;
import com.bm.qimilife.utils.FileUtils;
import com.bm.qimilife.utils.MultiFileUploadUtil;
import com.bm.qimilife.utils.MultiFileUploadUtil.OnUploadProcessListener;
import com.bm.qimilife.utils.TakePhoto;
import com.bm.qimilife.utils.ThreadPoolManager;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.views.TabToast;
import com.bm.qimilife.views.photos.CustomImageLayout;
import com.bm.qimilife.views.photos.CustomImageViewGroup;
import com.bm.qimilife.views.photos.CustomImageViewGroup.OnClickPicListener;
import com.bm.qimilife.views.photos.CustomImageViewGroup.OnContentChangeListener;
import com.bm.qimilife.views.zoomimage.ImagesViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class WYRepairActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnUploadProcessListener {
	/**
	 * Request code matched in onActivityResult for a picture picked from the gallery; its intent
	 * data carries the content URI.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	private PopupWindow popupWindow;
	private RelativeLayout rl_wy_repair_selected_floor;
	private TextView tv_wy_repair_selected_address;
	private CustomImageViewGroup iv_wy_repair_view;
	private ArrayList<String> selectedPicPaths = new ArrayList<String>();
	private ImageView iv_back_operate;
	private EditText et_wy_repair_selected_address;
	private EditText et_wy_repair_selected_call;
	private EditText et_wy_repair_msg;
	private String images;
	private String address;
	private String phone;
	private String content;
	private WYRepairPopupAdapter adapter;
	private List<String> lists;
	/**
	 * Sent as "subtype"; set to list position + 1 in onItemClick, so it is 1 unless the second
	 * category is chosen.
	 */
	private int selectNum = 1;
	/**
	 * Used by the single-picture path as the file map handed to MultiFileUploadUtil.
	 */
	private IdentityHashMap<String, File> files = new IdentityHashMap<String, File>();
	/**
	 * Filled by uploadImage with keys "images0", "images1", … for the multi-picture path and read
	 * back by getFiles.
	 */
	private Map<String, String> picMap = new HashMap<String, String>();
	/**
	 * Chosen on each upload from whether images holds a comma, i.e. whether more than one picture
	 * is attached.
	 */
	private boolean isMuti = false;
	private String imgUrl;
	private PopupWindow mPopupWindow;
	private TextView tvHeadCancel;
	private TextView tvHeadSelect;
	private TextView tvHeadPhotograph;
	private TakePhoto takePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wy_repair);
		findViews();
		init();
		addListeners();
	}

	/**
	 * The view tag tells the slot kind. Tag 0 is the add slot and opens the camera/gallery
	 * chooser. Tag 1 is an existing picture: in delete mode the tap resets that item, otherwise
	 * the viewer opens at that index.
	 */
	private CustomImageViewGroup.OnClickPicListener clickPicListener = new OnClickPicListener() {
		@Override
		public void OnPicClick(View imgV, int curImgIndex) {
			// 添加图片视图
			switch (Integer.valueOf(imgV.getTag() + "")) {
			case 0:// 添加新图片

				showPopupWindow();

				break;
			case 1:
				CustomImageLayout imageLayout = (CustomImageLayout) imgV;
				if (imageLayout.getDeleteMode()) {
					iv_wy_repair_view.resetLongClick(curImgIndex);
				} else {
					// The viewer receives the full path list plus the tapped index, so it can page
					// through all attached pictures.
					Intent intent = new Intent(WYRepairActivity.this,
							ImagesViewerActivity.class);
					intent.putStringArrayListExtra("selected_pic_view",
							selectedPicPaths);
					intent.putExtra("current_position", curImgIndex);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Called by the picture group when an item is removed. It keeps images and selectedPicPaths in
	 * step with what is shown.
	 */
	private CustomImageViewGroup.OnContentChangeListener contentChangeListener = new OnContentChangeListener() {

		@Override
		public void OnContentChanged(String remavePath)
		{
			 // ArrayList.toString gives "[a, b]"; stripping the brackets leaves "a, b", the form
			 // uploadImage later splits on commas.
			 images = selectedPicPaths.toString().replace("[",
					"").replace("]", "");
			if (selectedPicPaths.contains(remavePath)) {
				selectedPicPaths.remove(remavePath);
			}
		}

	};

	@Override
	public void findViews() {
		rl_wy_repair_selected_floor = (RelativeLayout) findViewById(R.id.rl_wy_repair_selected_floor);
		tv_wy_repair_selected_address = (TextView) findViewById(R.id.tv_wy_repair_selected_address);
		iv_wy_repair_view = (CustomImageViewGroup) findViewById(R.id.iv_wy_repair_view);
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		et_wy_repair_selected_address = (EditText) findViewById(R.id.et_wy_repair_selected_address);
		et_wy_repair_selected_call = (EditText) findViewById(R.id.et_wy_repair_selected_call);
		et_wy_repair_msg = (EditText) findViewById(R.id.et_wy_repair_msg);

	}

	@Override
	public void init()
	{
		((TextView) findViewById(R.id.tv_top_title)).setText("物业报修");
		// The picture group is initialised before listeners are attached in addListeners, which
		// onCreate calls afterwards.
		iv_wy_repair_view.init();
		// TakePhoto owns the camera file that the 3023 branch of onActivityResult later reads
		// back.
		takePhoto = new TakePhoto(this, this);
	}

	@Override
	public void addListeners()
	{
		rl_wy_repair_selected_floor.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		iv_wy_repair_view.setOnClickPicListener(clickPicListener);
		
		iv_wy_repair_view.setOnContentChangeListener(contentChangeListener);

		((Button) findViewById(R.id.btn_submit_pay)).setOnClickListener(this);
	}
	
	/**
	 * The chooser popup is built once and reused. Calling this while it is showing closes it
	 * instead of reopening it.
	 */
	private void showPopupWindow()
	{
		if (mPopupWindow == null)
		{
			initHeadPopupWindow();
		}
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(iv_back_operate, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			// The window is dimmed to half opacity while the chooser is up; the dismiss listener
			// set in initHeadPopupWindow restores full opacity, so every dismissal path undoes the
			// dimming.
			WindowManager.LayoutParams lp = WYRepairActivity.this.getWindow().getAttributes();
			lp.alpha = 0.5f;
            WYRepairActivity.this.getWindow().setAttributes(lp);
		} else {
			mPopupWindow.dismiss();
		}
	}
	
	private void initHeadPopupWindow()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View categoryView = layoutInflater.inflate(R.layout.dialog_head_select_layout, null);
		mPopupWindow = new PopupWindow(categoryView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popupwindow_animation);
		mPopupWindow.setFocusable(true);
		// Without a background drawable, outside touches would not dismiss this popup on older
		// Android versions, even with setOutsideTouchable set.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				 WindowManager.LayoutParams lp =  WYRepairActivity.this.getWindow().getAttributes();
                  lp.alpha = 1f;
                  WYRepairActivity.this.getWindow().setAttributes(lp);
			}
		});
 
		tvHeadPhotograph = (TextView) categoryView.findViewById(R.id.tv_personal_head_photograph);
		// The three chooser rows share the activity's onClick, which dismisses the popup in each
		// case.
		tvHeadPhotograph.setOnClickListener(this);
		tvHeadSelect = (TextView) categoryView.findViewById(R.id.tv_personal_head_select);
		tvHeadSelect.setOnClickListener(this);
		tvHeadCancel = (TextView) categoryView.findViewById(R.id.tv_personal_head_cancel);
		tvHeadCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.rl_wy_repair_selected_floor:

			initPopupWindow();
			break;

		case R.id.btn_submit_pay:
			// 发送请求
			if (checkEditText()) {
				if (images == null || images.length() == 0) {
					showToast("请添加图片");
					return;
				}
				// Trimmed values are stored in fields because the upload finishes asynchronously
				// and dopost reads them later.
				address = et_wy_repair_selected_address.getText().toString()
						.trim();
				content = et_wy_repair_msg.getText().toString()
						.trim();
				phone = et_wy_repair_selected_call.getText().toString()
						.trim();

				uploadImage();

			}
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.tv_personal_head_photograph:
 
			// Taking a photo needs mounted external storage; otherwise only a toast is shown, and
			// the chooser is dismissed either way.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{
				takePhoto.doTakePhoto();
			} else {
				TabToast.makeText(this, "无法拍照，请检查SD卡 ");
			}
			mPopupWindow.dismiss();
			break;
 
		case R.id.tv_personal_head_select:
 
			takePhoto.doPickPhotoFromGallery();
 
			mPopupWindow.dismiss();
 
			break;
 
		case R.id.tv_personal_head_cancel:
 
			mPopupWindow.dismiss();
 
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so nothing is added to the picture list.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode)
			{
			case PHOTO_PICKED_WITH_DATA:
				if (data != null)
				{
					Uri originalUri = data.getData();
					// The content URI is resolved to a file path, and the image is decoded with
					// sampling bounded by 720 and then re-saved. The new file's path, not the
					// gallery original, is the one recorded.
					String mFilePath = TakePhoto.getKITKATPath(this, originalUri);
					Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(mFilePath,720);
					mFilePath = BitmapHelper.saveBitmap2file(bitmap, 100);
					selectedPicPaths.add(mFilePath);
					// The gallery branch hands the whole list to the picture group, while the
					// camera branch below adds only the single new path.
					iv_wy_repair_view.addItems(selectedPicPaths);
					iv_wy_repair_view.setPathList(selectedPicPaths);
					images = selectedPicPaths.toString().replace("[",
							"").replace("]", "");
					// The bitmap is only needed to write the compressed copy, so it is released
					// right away.
					if(bitmap!=null)
						bitmap.recycle();
				}
				
				break;
			// The result of the photo capture. The picture is read from the file TakePhoto holds,
			// not from the intent.
			case 3023:
				File file = takePhoto.mCurrentPhotoFile;
				// The stored rotation is read before decoding so the saved copy is turned upright.
				int degree = BitmapHelper.readPictureDegree(file.getPath());
				Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(file.getPath(),720);
				bitmap = BitmapHelper.rotaingImageView(degree, bitmap);
				String compressFile = BitmapHelper.saveBitmap2file(bitmap, 100);
				iv_wy_repair_view.addItem(compressFile);
				// A path already in the list is not added again, so neither selectedPicPaths nor
				// images gains a duplicate.
				if (!selectedPicPaths.contains(compressFile))
				{
					selectedPicPaths.add(compressFile);
					images = selectedPicPaths.toString().replace("[",
							"").replace("]", "");
					iv_wy_repair_view.setPathList(selectedPicPaths);
				}
				if(bitmap!=null)
					bitmap.recycle();
				// Once the rotated, compressed copy exists, the camera's original file is deleted.
				if(file.exists())
					file.delete();
				break;

			}
		}
	}

	/**
	 * A new list and adapter are built on every tap of the category row, so the drop-down always
	 * shows the two fixed entries from debugMode.
	 */
	public void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wy_repair_popup, null);
		ListView lv_wy_repair_popup = (ListView) view
				.findViewById(R.id.lv_wy_repair_popup);
		lv_wy_repair_popup.setOnItemClickListener(this);
		lists = new ArrayList<String>();
		debugMode();
		adapter = new WYRepairPopupAdapter(lists);
		lv_wy_repair_popup.setAdapter(adapter);
		showPopupWindow(view);
	}

	public void debugMode() {
		lists.add("家庭报修");
		lists.add("公共报修");

	}

	public void showPopupWindow(View view) {
		// The drop-down is as wide as the category row and opens directly beneath it.
		popupWindow = new PopupWindow(view,
				rl_wy_repair_selected_floor.getMeasuredWidth(),
				WindowManager.LayoutParams.WRAP_CONTENT);
		// The background is fully transparent. A background drawable has to be
		// set for outside touches to dismiss the popup.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(rl_wy_repair_selected_floor);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup shows lists, so position indexes it directly; for example, tapping the second
		// entry shows it and sets selectNum to 2.
		tv_wy_repair_selected_address.setText(lists.get(position));
		selectNum = position + 1;
		popupWindow.dismiss();
	}

	/**
	 * The checks stop at the first failure, in this order: address, mobile number, description.
	 * Each failure shows a toast and shakes that field, and true comes back only when all three
	 * pass.
	 */
	public boolean checkEditText() {
		boolean valid = false;
		Animation shakeAnim = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		if (Tools.isNull(et_wy_repair_selected_address.getText().toString())) {
			showToast("请选择地点");
			et_wy_repair_selected_address.startAnimation(shakeAnim);
		} else if (!Tools.isValidedMobile(et_wy_repair_selected_call.getText()
				.toString())) {
			showToast("请输入正确手机号");
			et_wy_repair_selected_call.startAnimation(shakeAnim);
		}
		else if (Tools.isNull(et_wy_repair_msg.getText().toString())) {
			showToast("请输入文字");
			et_wy_repair_msg.startAnimation(shakeAnim);
		} else {
			valid = true;
		}
		return valid;

	}

	/***
	 * 上传图片
	 */
	private void uploadImage() {

		// With a single picture, images has no comma: "a" goes into files under "images". With two
		// pictures, "a, b" splits into "a" and " b", which become picMap entries images0 and
		// images1.
		if (Tools.isNull(images)) {

			files.clear();

		} else {

			if (images.contains(",")) {
				isMuti = true;
				String[] paths = images.split(",");
				// Only this attempt's pictures: a retry after removing one sends no stale entry.
				picMap.clear();
				for (int i = 0; i < paths.length; i++) {
					Log.d("---------", paths[i]);
					picMap.put("images" + i, paths[i]);
				}
				System.out.println(picMap);
			} else {
				isMuti = false;
				files.put("images", new File(images));
			}
		}
		if (isMuti) {
			uploadMutiImage();
		} else {

		 
			final HashMap<String, String> params = new HashMap<String, String>();
			// The progress dialog started here is stopped in onUploadDone, which the upload
			// utility calls when the background task finishes.
			mDialogHelper.startProgressDialog();
			params.put("type", "fabuxiaoxi");
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// The listener is registered on the shared utility instance before each
					// upload, so the result comes back to this activity.
					MultiFileUploadUtil.getInstance().setOnUploadProcessListener(WYRepairActivity.this);
					MultiFileUploadUtil.getInstance().upload(APP.getServerUrl() + "//usersubscribeapi/uploadImage", params, files);
				}
			});
			 
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The upload directory under external storage is emptied whatever the outcome, before the
		// response is parsed.
		clearCachePic();
		mDialogHelper.stopProgressDialog();
		try {
			JSONObject object = new JSONObject(message);
			String status = object.optString("status");
			Message msg = Message.obtain();

			// The request counts as successful only when the utility reports code 1 and the JSON
			// status is "1"; the image URL is then passed on to mHandler. A response that is not
			// valid JSON only prints a stack trace, and the dialog has already been stopped.
			if (responseCode == 1 && "1".equals(status)) {
				msg.what = 0;
				msg.obj = object.optString("imageUrl");
				mHandler.sendMessage(msg);
			} else {
				msg.what = 2;
				mHandler.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				String imgurlString = String.valueOf(msg.obj);
				// The image URL from the single-picture upload goes on to the same form post as
				// the multi-picture path.
				dopost(imgurlString);
				break;
			case 1:
				showToast("请求出错");
				break;
			case 2:
				showToast("请求出错");
				break;
			default:
				break;
			}
		};
	};

	private void clearCachePic() {
		FileUtils.getInstance().deleteFiles(
				new File(Environment.getExternalStorageDirectory().getPath()
						+ "/imageUpload/"));

	}

	/**
	 * Multi-picture upload. The parts come from getFiles, and on status "1" the returned imageUrl
	 * is posted with the form. Otherwise the server message is shown if present, and on a network
	 * failure the dialog is simply closed.
	 */
	private <T> void uploadMutiImage() {
		final HashMap<String, String> params = new HashMap<String, String>();
		mDialogHelper.startProgressDialog();
		params.put("type", "wuyebaoxiu");
		ApiClient.getCustomApiClient(this, null).customMultiFileUpload(
				"/usersubscribeapi/uploadImage", params, getFiles(),
				new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null
								&& baseData.status.equals("1")) {
							// 上传信息
							imgUrl = baseData.imageUrl;
							dopost(imgUrl);

						} else if (baseData != null && baseData.msg != null) {
							showToast(baseData.msg);
						}

					}
				});

	}

	@SuppressWarnings("unchecked")
	private Map<String, TypedFile> getFiles() {
		IdentityHashMap<String, TypedFile> map = new IdentityHashMap<String, TypedFile>();
		Set<Entry<String, String>> entrySet = picMap.entrySet();
		for (Entry<String, String> entry : entrySet) {
			String key = entry.getKey();
			// Values come from splitting a string built by ArrayList.toString, which writes ", "
			// between items, so items after the first begin with a space, which trim drops.
			String value = entry.getValue().trim();
			if (!TextUtils.isEmpty(value)) {
				File f = new File(value);
				// 同名键 "images" 需各自为新的字符串实例，故使用 IdentityHashMap
				String partName = key.substring(0, key.length() - 1);
				map.put(partName, new TypedFile("multipart/form-data", f));
			}
		}
		return map;
	}

	// 发表信息
	private <T> void dopost(String url) {
		mDialogHelper.startProgressDialog();

		HashMap<String, String> params = new HashMap<String, String>();
		// The current token goes out as oldToken, and a successful response carries the
		// replacement token stored below.
		params.put("oldToken", Token.getCurrentToken());
		params.put("content", content);
		params.put("type", 2+"");
		params.put("userName", User.getCurrentUser().userName);
		params.put("userPhone", phone);
		params.put("address", address);
		params.put("images", url);
		params.put("subtype", selectNum + "");

		ApiClient.getCustomApiClient(this, null).customPostMethod(
				"/usersubscribeapi/postSubscribe", params,
				new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						mDialogHelper.stopProgressDialog();

					}

					@Override
					public void success(BaseData<T> baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null
								&& baseData.status.equals("1")) {

							showToast("提交成功");
							// A local Record keyed by the logged-in user's phone is saved on each
							// successful submission before the screen closes.
							Token.setCurrentToken(baseData.Token);
							FinalDb db = APP.getDataDb();
							Record r = new Record();
							r.setPhone(User.getCurrentUser().phone);// 登录的手机号,作为标记
							r.setType(3 + "");
							db.save(r);

							finish();
						} else if (baseData != null) {
							showToast(baseData.msg);
						}
					}

				});

	}

	/**
	 * Feeds the category drop-down; only getCount and getView are used for display, and getItem
	 * returns nothing.
	 */
	public final class WYRepairPopupAdapter extends BaseAdapter {
		public List<String> list;

		public WYRepairPopupAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so only the text is reset for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(WYRepairActivity.this).inflate(
						R.layout.item_wy_repair_popup, null);
			}
			TextView tv_wy_repair_name = (TextView) ViewHolder.get(convertView,
					R.id.tv_wy_repair_name);
			tv_wy_repair_name.setText(list.get(position));
			return convertView;
		}

	}

}
