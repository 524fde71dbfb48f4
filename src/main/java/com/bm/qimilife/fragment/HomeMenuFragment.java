/*
 * Builds a side menu that shows the current user's avatar, name, phone and point value above a
 * list of ten entries, each opening its own activity. The rows come from two parallel arrays, and
 * click positions map back to the same indexes. Tapping the avatar toggles a bottom popup that
 * dims the window and offers camera capture, a gallery pick or cancel; the chosen image returns
 * through onActivityResult, passes through cropping and is saved to a file. uploadHeadImage sends
 * that file with the current token and, on success, stores the new token and image URL on the
 * current user and shows the local file in place.
 */
package com.bm.qimilife.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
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
import com.bm.qimilife.adapter.HomeMenuAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.HomeBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.BitmapHelper;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.utils.FileUtils;
import com.bm.qimilife.utils.ScreenUtils;
import com.bm.qimilife.utils.TakePhoto;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.views.TabToast;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class HomeMenuFragment extends Fragment implements View.OnClickListener {
	private ImageView ivHomeMenuHead;
	private TextView tvHomeMenuName;
	private TextView tvHomeMenuPhone;
	private TextView tvHomeMenuDj;
	private ListView lvHomeMenu;
	private List<HomeBean> menuData = new ArrayList<HomeBean>();
	/**
	 * Row icons; imageList and textList must keep the same length and order, because row i pairs
	 * imageList[i] with textList[i] and ListViewItemListener dispatches on that same index.
	 */
	private int[] imageList = { R.drawable.icon_shopping, R.drawable.icon_home_menu_lock,
			R.drawable.icon_home_menu_collection, R.drawable.icon_home_menu_order, R.drawable.icon_home_menu_wyjl,
			R.drawable.icon_home_menu_msg, R.drawable.icon_home_menu_mdyhj, R.drawable.icon_home_menu_dzyhj,
			R.drawable.icon_home_menu_address, R.drawable.icon_home_menu_more };
	private String[] textList = { "购物商场", "修改密码", "我的收藏", "我的订单", "物业记录", "我的消息", "我的优惠券", "电子优惠券", "地址管理", "更多" };
	private HomeMenuAdapter adapter;
	/**
	 * Shows the progress dialog while an avatar upload is running.
	 */
	private DialogHelper mDialogHelper;
	/**
	 * Camera, gallery and crop helper created in init; it holds mCurrentPhotoFile, which the
	 * camera result reads back.
	 */
	private TakePhoto takePhoto;
	/**
	 * Avatar choice popup, built on the first avatar tap and reused after that.
	 */
	private PopupWindow mPopupWindow;
	private TextView tvHeadPhotograph;
	private TextView tvHeadSelect;
	private TextView tvHeadCancel;
	private Map<String, File> files = new IdentityHashMap<String, File>();
	/**
	 * Request code handled in onActivityResult; that branch accepts either a returned bitmap or a
	 * returned image URI.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View view) {
		ivHomeMenuHead = (ImageView) view.findViewById(R.id.iv_home_menu_head);
		tvHomeMenuName = (TextView) view.findViewById(R.id.tv_home_menu_name);
		tvHomeMenuPhone = (TextView) view.findViewById(R.id.tv_home_menu_phone);
		tvHomeMenuDj = (TextView) view.findViewById(R.id.tv_home_menu_dj);
		lvHomeMenu = (ListView) view.findViewById(R.id.lv_home_menu);
	}

	/**
	 * The dialog and photo helpers are created before the header and rows are filled, so both
	 * exist before any click or activity result can use them.
	 */
	public void init() {
		mDialogHelper = new DialogHelper(getActivity());
		takePhoto = new TakePhoto(getActivity(), getActivity());
		initData();
		initListView();
	}

	public void addListeners() {
		ivHomeMenuHead.setOnClickListener(this);
		lvHomeMenu.setOnItemClickListener(new ListViewItemListener());
	}

	public void initData() {
		// The avatar URL is the server base URL plus the user's relative faceImage; the same
		// drawable serves as placeholder and error image, so a missing or failed image still shows
		// an icon.
		PicassoFactory.createPicasso(getActivity()).load(APP.getServerUrl() + User.getCurrentUser().faceImage)
				.placeholder(R.drawable.icon_home_llzj).error(R.drawable.icon_home_llzj).into(ivHomeMenuHead);
		tvHomeMenuName.setText(User.getCurrentUser().userName);
		tvHomeMenuPhone.setText(User.getCurrentUser().phone);
		tvHomeMenuDj.setText(User.getCurrentUser().point);
	}

	public void initListView() {
		// The adapter is bound while menuData is still empty; initListViewData fills it afterwards
		// and then notifies the adapter.
		adapter = new HomeMenuAdapter(getActivity(), menuData);
		lvHomeMenu.setAdapter(adapter);
		initListViewData();
	}

	public void initListViewData() {
		// Loops over imageList's length, so textList must have at least as many entries.
		for (int i = 0; i < imageList.length; i++) {
			HomeBean homeBean = new HomeBean();
			homeBean.icon = imageList[i];
			homeBean.title = textList[i];
			menuData.add(homeBean);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Serves both the avatar image and the three popup text views, since initHeadPopupWindow
		// registers this fragment as their click listener.
		switch (view.getId()) {
		case R.id.tv_personal_head_photograph:// 拍摄
			// 调用系统拍照
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				takePhoto.doTakePhoto();
			} else {
				TabToast.makeText(getActivity(), "无法拍照，请检查SD卡 ");
			}
			// Dismissing fires the popup's dismiss listener, which puts the window alpha back to
			// 1.
			mPopupWindow.dismiss();
			break;
		case R.id.tv_personal_head_select:// 从相册选择
			takePhoto.doPickPhotoFromGalleryByCrop();
			mPopupWindow.dismiss();
			break;
		case R.id.tv_personal_head_cancel:// 取消
			mPopupWindow.dismiss();
			break;
		case R.id.iv_home_menu_head:
			showPopupWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the popup on first use; a tap while it is showing closes it instead, and opening it
	 * dims the activity window to alpha 0.5.
	 */
	private void showPopupWindow() {
		if (mPopupWindow == null) {
			initHeadPopupWindow();
		}
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(ivHomeMenuHead, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 0.5f;
			getActivity().getWindow().setAttributes(lp);
		} else {
			mPopupWindow.dismiss();
		}
	}

	private void initHeadPopupWindow() {
		View categoryView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_head_select_layout, null);

		// Full width and content height; showPopupWindow anchors it at the bottom center.
		mPopupWindow = new PopupWindow(categoryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popupwindow_animation);
		mPopupWindow.setFocusable(true);
		// Focusable together with a background drawable and outside touch lets a touch outside the
		// popup, or the back key, close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 dimming from showPopupWindow whichever way the popup was closed.
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		tvHeadPhotograph = ((TextView) categoryView.findViewById(R.id.tv_personal_head_photograph));
		tvHeadPhotograph.setOnClickListener(this);
		tvHeadSelect = ((TextView) categoryView.findViewById(R.id.tv_personal_head_select));
		tvHeadSelect.setOnClickListener(this);
		tvHeadCancel = ((TextView) categoryView.findViewById(R.id.tv_personal_head_cancel));
		tvHeadCancel.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3023:// 拍照返回
				// Camera result: the file TakePhoto captured into is handed on to cropping.
				takePhoto.doCropTakePhoto(takePhoto.mCurrentPhotoFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				// With extras, the result carries a cropped bitmap under "data", which is saved at
				// quality 100 and uploaded only if the save returned a path; without extras, the
				// returned URI is resolved to a file path and sent to cropping first.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = (Bitmap) extras.get("data");// 拿到裁剪后的图片信息
					String filePath = BitmapHelper.saveBitmap2file(photo, 100);// 保存图片
					if (!Tools.isNull(filePath)) {
						uploadHeadImage(filePath);
					}
				} else {
					Uri originalUri = data.getData();
					final String path = TakePhoto.getKITKATPath(getActivity(), originalUri);
					takePhoto.doCropTakePhoto(new File(path));// 裁切图片
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows a progress dialog, posts the image file and, on a status "1" response, updates the
	 * token, the shown avatar and the stored user; the dialog closes on every outcome.
	 */
	private <T> void uploadHeadImage(final String filePath) {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在上传头像...");
		files.put("faceImage", new File(filePath));
		// The file is sent as a multipart TypedFile along with the current token, and the API
		// client is requested without a result class.
		ApiClient.getCustomApiClient(getActivity(), null).uploadHeader(Token.getCurrentToken(),
				new TypedFile("multipart/form-data", new File(filePath)), new Callback<BaseData<T>>() {

					@Override
					public void failure(RetrofitError error) {
						// On failure only the dialog closes; the avatar and the stored user stay
						// unchanged.
						mDialogHelper.stopProgressDialog();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void success(BaseData baseData, Response response) {
						mDialogHelper.stopProgressDialog();
						if (baseData != null) {
							if (baseData.status.equals("1")) {
								// The response carries a replacement token, which is stored as the
								// current one.
								Token.setCurrentToken(baseData.Token);
								// The new avatar is shown from the local file, decoded and sampled
								// to the screen width, rather than loaded again from the server.
								ivHomeMenuHead.setImageBitmap(BitmapHelper.decodeSampledBitmapFromResource(filePath,
										ScreenUtils.getScreenWidth(getActivity())));
								// The returned url becomes the user's faceImage, which initData
								// prefixes with the server URL on the next load.
								User u = User.getCurrentUser();
								u.setFaceImage(baseData.url);
								User.setCurrentUser(u);
								// Runs only after a successful upload.
								clearCachePic();
							} else {
								if (baseData.msg != null) {
									Toast.makeText(getActivity(), baseData.msg, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
	}

	/**
	 * Deletes the files in the imageUpload folder under external storage through FileUtils.
	 */
	private void clearCachePic() {
		FileUtils.getInstance().deleteFiles(
				new File(Environment.getExternalStorageDirectory().getPath() + "/imageUpload/"));
	}

	/**
	 * Maps menu rows to activities by position; this is a plain ListView, so position 0 is the
	 * first row, and the cases must follow the order of imageList and textList.
	 */
	private final class ListViewItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			switch (position) {
			case 0:
				intent.setClass(getActivity(), ShoppingCenterActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent.setClass(getActivity(), ModifyPwdActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent.setClass(getActivity(), MyFavoritesActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent.setClass(getActivity(), OrderManagerActivity.class);
				startActivity(intent);
				break;
			case 4:
				intent.setClass(getActivity(), WyRecordActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent.setClass(getActivity(), UserMessageActivity.class);
				startActivity(intent);
				break;
			case 6:
				intent.setClass(getActivity(), MyDiscountJuanActivity.class);
				startActivity(intent);
				break;
			case 7:
				intent.setClass(getActivity(), ElectronDiscountActivity.class);
				startActivity(intent);
				break;
			case 8:
				intent.setClass(getActivity(), ManageAddressActivity.class);
				startActivity(intent);
				break;
			case 9:
				intent.setClass(getActivity(), MoreActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
