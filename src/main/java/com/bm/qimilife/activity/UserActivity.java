/*
 * Shows the signed-in user's profile screen. Name, points and avatar come from
 * User.getCurrentUser(), and the rows of the screen open other activities. Tapping the avatar
 * opens a bottom popup whose buttons start a camera shot or a gallery pick through TakePhoto.
 * Results come back in onActivityResult: a photo goes to cropping, and a cropped bitmap is saved
 * to a file, shown and then uploaded by uploadHeadImage. A successful upload stores the returned
 * token and avatar URL on the current user and deletes the local upload folder, while the logout
 * action clears stored users and restarts at the login screen.
 */
package com.bm.qimilife.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.BitmapHelper;
import com.bm.qimilife.utils.FileUtils;
import com.bm.qimilife.utils.ScreenUtils;
import com.bm.qimilife.utils.TakePhoto;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.views.CustomDialog;
import com.bm.qimilife.views.TabToast;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Handles every click itself: onClick dispatches on view id, and that includes the three buttons
 * inside the avatar popup.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

	private ImageView member_header;// 用户头像
	private TextView tv_setting;
	private TextView tv_user_jifen_num;
	private TextView member_name_tv;
	private TextView tv_user_name;

	/**
	 * Set only in onActivityResult from the saved cropped bitmap; uploadHeadImage reads it, so it
	 * must be set before an upload starts.
	 */
	private String mFilePath; // 选择头像允许压缩过后的本地路径
	private ImageView iv_back_operate;

	// 头像
	private PopupWindow mPopupWindow;// 拍照选择弹出类
	private TextView tvHeadPhotograph;// 拍照
	private TextView tvHeadSelect;// 选择
	private TextView tvHeadCancel;// 取消
	/**
	 * Created in init with this activity, so that the camera, gallery and crop results come back
	 * to this onActivityResult.
	 */
	private TakePhoto takePhoto;// 拍照工具类

	/**
	 * With an IdentityHashMap, keys match by reference, not by equals, so lookups must use the
	 * same string instance that was used to store the entry.
	 */
	private final Map<String, File> files = new IdentityHashMap<String, File>();// 上传的文件
	/**
	 * pick from photo album with data
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;// 裁剪完成后的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		// Views are looked up first because init and addListeners dereference these fields.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		member_header = (ImageView) findViewById(R.id.member_header);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_user_jifen_num = (TextView) findViewById(R.id.tv_user_jifen_num);
		member_name_tv = (TextView) findViewById(R.id.member_name_tv);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
	}

	@Override
	public void init() {
		isStatusBarImmerged=true;
		RelativeLayout rl_top_title = (RelativeLayout) findViewById(R.id.rl_top_title);
		rl_top_title.setBackgroundColor(getResources().getColor(R.color.transparent));
		tv_setting.setText("注销");
		((TextView) findViewById(R.id.tv_top_title)).setText("个人中心");
		tv_user_jifen_num.setText(User.getCurrentUser().point);
		member_name_tv.setText(User.getCurrentUser().userName);
		tv_user_name.setText(User.getCurrentUser().userName);
		// The avatar URL is the server base plus "/" plus the stored face image path; the default
		// header drawable shows while loading and on any load error.
		PicassoFactory.createPicasso(this).load(APP.getServerUrl() + "/" + User.getCurrentUser().faceImage)
				.placeholder(R.drawable.bg_user_top_default).error(R.drawable.bg_user_top_default).into(member_header);

		takePhoto = new TakePhoto(this, UserActivity.this);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_updatger_passwd)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_collection)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_order)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_wy_remmber)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_msg)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_address)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_user_more)).setOnClickListener(this);
		member_header.setOnClickListener(this);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// One Intent is built for every click, but only the navigation cases use it, each one
		// setting just the target class.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.member_header:
			showPopupWindow();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.tv_setting:// 注销
			showDialog();
			break;
		case R.id.tv_personal_head_photograph:// 拍照
			// A camera shot is only attempted when external storage is mounted; otherwise a toast
			// is shown. The popup closes in both cases.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				takePhoto.doTakePhoto();
			} else {
				TabToast.makeText(UserActivity.this, "无法拍照，请检查SD卡 ");
			}
			// mPopupWindow is non-null here because these three buttons exist only inside the
			// popup view that initHeadPopupWindow inflates.
			mPopupWindow.dismiss();
			break;
		case R.id.tv_personal_head_select:// 选择照片
			takePhoto.doPickPhotoFromGalleryByCrop();
			mPopupWindow.dismiss();
			break;
		case R.id.tv_personal_head_cancel:// 取消
			mPopupWindow.dismiss();
			break;
		// 修改密码
		case R.id.rl_user_updatger_passwd:
			intent.setClass(this, ModifyPwdActivity.class);
			startActivity(intent);
			break;
		// 我的收藏
		case R.id.rl_user_collection:
			intent.setClass(this, MyFavoritesActivity.class);
			startActivity(intent);
			break;
		// 订单管理
		case R.id.rl_user_order:
			intent.setClass(this, OrderManagerActivity.class);
			startActivity(intent);
			break;
		// 我的五养
		case R.id.rl_user_wy_remmber:
			intent.setClass(this, WyRecordActivity.class);
			startActivity(intent);
			break;
		// 个人消息
		case R.id.rl_user_msg:
			intent.setClass(this, UserMessageActivity.class);
			startActivity(intent);
			break;
		// 地址管理
		case R.id.rl_user_address:
			intent.setClass(this, ManageAddressActivity.class);
			startActivity(intent);
			break;
		// 更多
		case R.id.rl_user_more:
			intent.setClass(this, MoreActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showPopupWindow() {
		// The popup is created lazily on the first avatar tap and reused afterwards.
		if (this.mPopupWindow == null) {
			initHeadPopupWindow();
		}
		// Acts as a toggle: the popup is shown when hidden and dismissed when already showing.
		if (!this.mPopupWindow.isShowing()) {
			this.mPopupWindow.showAtLocation(this.iv_back_operate, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the activity window behind the popup. The dismiss listener set in
			// initHeadPopupWindow restores alpha to 1, so every way of closing the popup (a
			// button, an outside tap or the back key) undoes the dim.
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
		} else {
			this.mPopupWindow.dismiss();
		}
	}

	/***
	 * 初始化选择窗口
	 */
	private void initHeadPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View categoryView = layoutInflater.inflate(R.layout.dialog_head_select_layout, null);
		// 声明
		mPopupWindow = new PopupWindow(categoryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popupwindow_animation);
		mPopupWindow.setFocusable(true);
		// A background drawable, together with the focusable and outside-touchable settings, lets
		// a tap outside the popup or the back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Clicks go to this activity's onClick, which tells the buttons apart by view id.
		tvHeadPhotograph = (TextView) categoryView.findViewById(R.id.tv_personal_head_photograph);
		tvHeadPhotograph.setOnClickListener(this);
		tvHeadSelect = (TextView) categoryView.findViewById(R.id.tv_personal_head_select);
		tvHeadSelect.setOnClickListener(this);
		tvHeadCancel = (TextView) categoryView.findViewById(R.id.tv_personal_head_cancel);
		tvHeadCancel.setOnClickListener(this);
	}

	// 拍照后的回调
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 剪切好图片后回调
			case PHOTO_PICKED_WITH_DATA:
				// Two kinds of result arrive under this code. With extras, the cropped bitmap is
				// in the "data" extra; without extras, it is a picked image URI that still has to
				// be cropped.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.get("data") == null ? null : (Bitmap) extras.get("data");

					// The saved path is also used to decode a scaled copy for the avatar view,
					// sampled against the screen width.
					mFilePath = BitmapHelper.saveBitmap2file(photo, 100);// 压缩并保存到本地
					member_header.setImageBitmap(BitmapHelper.decodeSampledBitmapFromResource(mFilePath, ScreenUtils.getScreenWidth(this)));
					// An upload runs only when saving produced a path; otherwise the pending file
					// map is emptied.
					if (!Tools.isNull(mFilePath)) {
						files.put("faceImage", new File(mFilePath));
						uploadHeadImage();
					} else {
						files.clear();
					}
				} else {
					// Resolves the gallery URI to a file path and sends that file to the crop step
					// instead.
					Uri originalUri = data.getData();
					String path = TakePhoto.getKITKATPath(UserActivity.this, originalUri);
					takePhoto.doCropTakePhoto(new File(path));
				}
				break;
			// 拍照完成后裁剪
			case 3023:
				// Crops the photo file that TakePhoto recorded in mCurrentPhotoFile when the
				// camera was launched.
				takePhoto.doCropTakePhoto(takePhoto.mCurrentPhotoFile);
				break;
			}
		}
	}

	/**
	 * 上传头像
	 * */
	private <T> void uploadHeadImage() {
		// The progress dialog stays up until either callback stops it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在上传头像...");
		// Sends the current token and the file at mFilePath as a multipart file.
		ApiClient.getCustomApiClient(this, null).uploadHeader(Token.getCurrentToken(), new TypedFile("multipart/form-data", new File(mFilePath)), new Callback<BaseData<T>>() {

			@Override
			public void success(BaseData baseData, Response response) {
				mDialogHelper.stopProgressDialog();
				// Status "1" is the only success value checked. Any other status, or a null body,
				// skips the user update and only shows the server message when one is present.
				if (baseData != null && baseData.status.equals("1")) {
					// 保存更新的token
					Token.setCurrentToken(baseData.Token);
					// 上传成功了，把保存的文件删掉
					clearCachePic();
					// The updated user is written back through setCurrentUser, so later reads of
					// getCurrentUser see the new face image.
					User user = User.getCurrentUser();
					user.setFaceImage(baseData.url);
					User.setCurrentUser(user);
					showToast("上传成功");
				} else {
					if (baseData != null && baseData.msg != null) {
						showToast(baseData.msg);
					}
				}

			}

			@Override
			public void failure(RetrofitError error) {
				// Network or conversion errors only close the progress dialog; no message is shown
				// and the local files stay in place.
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * 显示对话框
	 */
	private void showDialog() {
		final CustomDialog dialog = new CustomDialog(UserActivity.this, R.style.custom_dialog_style, R.layout.custom_common_dialoga_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText("提示");
		((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText("确定退出程序？");
		((TextView) dialog.findViewById(R.id.tv_ok)).setText("确定");
		dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出到login页面
				Intent it = new Intent();
				// Deleting every stored User row logs the user out. The new-task and clear-task
				// flags empty the back stack, so Back cannot return to this screen after login
				// opens.
				FinalDb db = APP.getDataDb();
				db.deleteAll(User.class);
				it.setClass(UserActivity.this, LoginActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(it);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 删除缓存的图片
	 * **/
	private void clearCachePic() {
		// Deletes the files under the imageUpload folder on external storage; it is called only
		// after a successful upload.
		FileUtils.getInstance().deleteFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/imageUpload/"));
	}

}
