/*
 * Screen for publishing a neighbourhood message: the user picks a category from a dropdown, enters
 * a theme and text, adds pictures from the camera or gallery, then submits. Submission validates
 * the fields and uploads the pictures first, a single path through MultiFileUploadUtil on a thread
 * pool and several through ApiClient multipart. Both routes then pass the returned image URL to
 * dopost, which posts the message to /neighborapi/postNeighbor. selectedPicPaths holds local
 * compressed picture paths, images is their joined string deciding the upload route, and type,
 * theme and content are captured before upload and read later by dopost.
 */
package com.bm.qimilife.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.BitmapHelper;
import com.bm.qimilife.utils.FileUtils;
import com.bm.qimilife.utils.MultiFileUploadUtil;
import com.bm.qimilife.utils.TakePhoto;
import com.bm.qimilife.utils.ThreadPoolManager;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.views.TabToast;
import com.bm.qimilife.views.photos.CustomImageLayout;
import com.bm.qimilife.views.photos.CustomImageViewGroup;
import com.bm.qimilife.views.zoomimage.ImagesViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Acts as its own click listener, dropdown item listener and upload listener; onUploadDone is how
 * the single-file upload reports back.
 */
public class NeighborPublishInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MultiFileUploadUtil.OnUploadProcessListener {
    private RelativeLayout rl_wy_repair_selected_floor;
    private TextView tv_wy_repair_selected_address;
    private CustomImageViewGroup iv_wy_repair_view;
    /**
     * Category dropdown, built anew each time the category row is tapped.
     */
    private PopupWindow popupWindow;
    /**
     * Request code matched in onActivityResult for gallery picks; camera results are matched by
     * the literal 3023 instead.
     */
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    /**
     * Category labels; null until the dropdown is first opened, and index 1 is the category that
     * needs owner phone and name.
     */
    private List<String> lists;
    //上传图片
    private TakePhoto takePhoto;
    private TextView tvHeadCancel,
            tvHeadPhotograph,
            tvHeadSelect;
    /**
     * Photo-source chooser shown at the bottom of the screen; created lazily on first use and then
     * reused.
     */
    private PopupWindow mPopupWindow;
    private ImageView iv_back_operate;
    private WYRepairPopupAdapter adapter;
    private EditText et_publish_msg_theme, et_publish_msg_text, et_wy_repair_phones, et_wy_repair_name;
    private LinearLayout ll_wy_repair_phone, ll_wy_repair_name;
    /**
     * Set by uploadImage from whether images contains a comma; true routes to uploadMutiImage.
     */
    private boolean isMuti = false;
    /**
     * One-based position of the chosen category as a string; the default "1" matches the label set
     * in init, which is index 0 of the list.
     */
    private String type = "1";
    /**
     * selectedPicPaths.toString() with the brackets stripped, e.g. [a.jpg, b.jpg] becomes "a.jpg,
     * b.jpg"; an empty list gives "", which blocks submission.
     */
    private String images;
    private String theme;
    private String content;
    /**
     * Image URL returned by the multi-file upload, handed to dopost.
     */
    private String imgUrl;
    private ArrayList<String> selectedPicPaths = new ArrayList<String>();
    /**
     * Part map for the single-file upload; identity keys compare by reference, and the interned
     * literal "images" means a later put replaces the earlier entry.
     */
    private IdentityHashMap<String, File> files = new IdentityHashMap<String, File>();
    /**
     * Multi-upload paths keyed images0, images1 and so on; getFiles turns these into multipart
     * parts.
     */
    private Map<String, String> picMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before init and addListeners, which use the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbor_publish_info);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        rl_wy_repair_selected_floor = (RelativeLayout) findViewById(R.id.rl_wy_repair_selected_floor);
        tv_wy_repair_selected_address = (TextView) findViewById(R.id.tv_wy_repair_selected_address);
        iv_wy_repair_view = (CustomImageViewGroup) findViewById(R.id.iv_wy_repair_view);
        iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
        et_publish_msg_theme=(EditText)findViewById(R.id.et_publish_msg_theme);
        et_publish_msg_text=(EditText)findViewById(R.id.et_publish_msg_text);
        ll_wy_repair_phone= (LinearLayout) findViewById(R.id.ll_wy_repair_phone);
        ll_wy_repair_name= (LinearLayout) findViewById(R.id.ll_wy_repair_name);
        et_wy_repair_phones=(EditText)findViewById(R.id.et_wy_repair_phone);
        et_wy_repair_name=(EditText)findViewById(R.id.et_wy_repair_name);
    }

    @Override
    public void init() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText("发布消息");
        tv_wy_repair_selected_address.setText("爱心捐赠");
        // The picture group is initialised before listeners are attached to it in addListeners.
        iv_wy_repair_view.init();
        takePhoto = new TakePhoto(this, this);
    }

    @Override
    public void addListeners() {
        rl_wy_repair_selected_floor.setOnClickListener(this);
        iv_back_operate.setOnClickListener(this);
        iv_wy_repair_view.setOnClickPicListener(clickPicListener);
        iv_wy_repair_view.setOnContentChangeListener(contentChangeListener);
        Button btn_submit_pay = (Button) findViewById(R.id.btn_submit_pay);
        btn_submit_pay.setOnClickListener(this);
    }

    /**
     * The view tag picks the action: tag 0 is the add tile and opens the source chooser, tag 1 is
     * a picture that is either reset in delete mode or opened full screen.
     */
    private CustomImageViewGroup.OnClickPicListener clickPicListener = new CustomImageViewGroup.OnClickPicListener() {
        @Override
        public void OnPicClick(View view, int position) {
            switch (Integer.valueOf("" + view.getTag())) {
                case 0:
                    showPopupWindow();
                    break;
                case 1:
                    CustomImageLayout itemView = (CustomImageLayout) view;
                    if (itemView.getDeleteMode()) {
                        //如果是删除模式下的，一张图片时候
                        iv_wy_repair_view.resetLongClick(position);
                    } else {
                        //进入放大浏览模式
                        Intent intent = new Intent(NeighborPublishInfoActivity.this, ImagesViewerActivity.class);
                        // The viewer gets every selected path plus the tapped index so it can
                        // start on that picture.
                        intent.putStringArrayListExtra("selected_pic_view", selectedPicPaths);
                        intent.putExtra("current_position", position);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * Called by the picture group after it removes a picture; the removed path is dropped from
     * selectedPicPaths if present.
     */
    private CustomImageViewGroup.OnContentChangeListener contentChangeListener = new CustomImageViewGroup.OnContentChangeListener() {
        @Override
        public void OnContentChanged(String deletePath) {
            images = selectedPicPaths.toString().replace("[", "").replace("]", "");
            if (selectedPicPaths.contains(deletePath)) {
                selectedPicPaths.remove(deletePath);
            }
        }
    };

    /**
     * Toggles the chooser: showing it dims the activity window to half opacity, and the dismiss
     * listener set in initHeadPopupWindow restores it.
     */
    private void showPopupWindow() {
        if (mPopupWindow == null)
            initHeadPopupWindow();

        if (!mPopupWindow.isShowing()) {
            // The back icon only supplies a window token here; the gravity places the chooser at
            // the bottom centre of the screen.
            mPopupWindow.showAtLocation(iv_back_operate, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        } else {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Builds the chooser once; its three options call this activity's onClick, which dismisses it
     * after acting.
     */
    private void initHeadPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View categoryView = inflater.inflate(R.layout.dialog_head_select_layout, null);
        mPopupWindow = new PopupWindow(categoryView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_animation);
        mPopupWindow.setFocusable(true);
        // A background drawable is set so the outside-touchable setting can close the window when
        // the user taps elsewhere.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Runs for every dismissal, whether by option, outside tap or toggle, so the dimming never
        // stays behind.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        tvHeadPhotograph = (TextView) categoryView.findViewById(R.id.tv_personal_head_photograph);
        tvHeadPhotograph.setOnClickListener(this);
        tvHeadSelect = (TextView) categoryView.findViewById(R.id.tv_personal_head_select);
        tvHeadSelect.setOnClickListener(this);
        tvHeadCancel = (TextView) categoryView.findViewById(R.id.tv_personal_head_cancel);
        tvHeadCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the screen's own views and the chooser's options.
        switch (v.getId()) {
            case R.id.rl_wy_repair_selected_floor:
                initPopupWindow();
                break;
            case R.id.btn_submit_pay:
                // Validation runs first; at least one picture is then required, and theme and
                // content are captured for dopost before the upload starts.
                if(checkEditText()){
                    if(!(images==null||images.length()==0)){
                        theme=et_publish_msg_theme.getText().toString().trim();
                        content=et_publish_msg_text.getText().toString().trim();
                        uploadImage();
                    }else{showToast("请添加图片");}
                }
                break;
            case R.id.iv_back_operate:
                // Leaving by the back icon reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_personal_head_photograph:
                // The camera is only launched when external storage is mounted; the chooser is
                // dismissed either way.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //拍照上传
                    takePhoto.doTakePhoto();
                } else {
                    TabToast.makeText(NeighborPublishInfoActivity.this, "无法拍照，请检查SD卡 ");
                }
                mPopupWindow.dismiss();
                break;
            case R.id.tv_personal_head_select:
                //从相册中选择
                takePhoto.doPickPhotoFromGallery();
                mPopupWindow.dismiss();
                break;
            case R.id.tv_personal_head_cancel:
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA: //调用相册
                    if (data != null) {
                        Uri uri = data.getData();
                        // The gallery Uri is resolved to a file path, and a resampled copy is
                        // saved so the list holds that copy's path rather than the gallery file.
                        String filePath = TakePhoto.getKITKATPath(this, uri);
                        //提高效率，减少OOM
                        Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(filePath, 720);
                        filePath = BitmapHelper.saveBitmap2file(bitmap, 100);
                        selectedPicPaths.add(filePath);
                        // The gallery branch hands the whole list to the group, while the camera
                        // branch adds only the new path.
                        iv_wy_repair_view.addItems(selectedPicPaths);
                        iv_wy_repair_view.setPathList(selectedPicPaths);
                        images = selectedPicPaths.toString().replace("[", "").replace("]", "");
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    break;
                // Camera result: the capture file's rotation is read and applied before saving a
                // compressed copy, so the picture shows upright.
                case 3023: //拍照
                    File file = takePhoto.mCurrentPhotoFile;
                    int degree = BitmapHelper.readPictureDegree(file.getPath());
                    Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(file.getPath(), 720);
                    bitmap = BitmapHelper.rotaingImageView(degree, bitmap);
                    String compressFile = BitmapHelper.saveBitmap2file(bitmap, 100);
                    //生成一个最终要展示的图片
                    iv_wy_repair_view.addItem(compressFile);
                    // Unlike the gallery branch, the camera branch skips a path already in the
                    // list.
                    if (!selectedPicPaths.contains(compressFile)) {
                        selectedPicPaths.add(compressFile);
                        images = selectedPicPaths.toString().replace("[", "").replace("]", "");
                        iv_wy_repair_view.setPathList(selectedPicPaths);
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // The raw capture is deleted once its compressed copy exists; only the copy is
                    // uploaded.
                    if (file.exists()) {
                        file.delete();
                    }
                    break;
            }
        }
    }
    public void initPopupWindow() {
        View view = LayoutInflater.from(NeighborPublishInfoActivity.this).inflate(R.layout.wy_repair_popup, null);
        ListView lv_wy_repair_popup = (ListView) view.findViewById(R.id.lv_wy_repair_popup);
        lv_wy_repair_popup.setOnItemClickListener(this);

        // The label list is rebuilt on every open, so it stays non-null after the first open.
        lists = new ArrayList<>();
        debugMode();

        adapter = new WYRepairPopupAdapter(lists);
        lv_wy_repair_popup.setAdapter(adapter);
        showPopupWindow(view);
    }
    /**
     * Fills the five category labels; their order fixes type, position 0 giving "1" up to position
     * 4 giving "5".
     */
    public void debugMode() {
        lists.add("爱心捐赠");
        lists.add("房产信息");
        lists.add("活动召集");
        lists.add("邻里来帮忙");
        lists.add("小区二手");
    }
    public void showPopupWindow(View view) {
        // The dropdown is as wide as the category row, which is measured by the time the user can
        // tap it.
        popupWindow = new PopupWindow(view, rl_wy_repair_selected_floor.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background lets an outside touch close the list.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(rl_wy_repair_selected_floor);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tv_wy_repair_selected_address.setText(lists.get(position));
        type=(position+1)+"";
        popupWindow.dismiss();
        initHouseView(lists.get(position));
    }
    /**
     * Owner phone and name rows are shown only for the label at index 1 and hidden for every other
     * category.
     */
    public void initHouseView(String selected) {
        if(selected.equals(lists.get(1))){
            ll_wy_repair_phone.setVisibility(View.VISIBLE);
            ll_wy_repair_name.setVisibility(View.VISIBLE);
        }else {
            ll_wy_repair_phone.setVisibility(View.GONE);
            ll_wy_repair_name.setVisibility(View.GONE);
        }
    }
    /**
     * Adapter for the category list; getView inflates a row only when no recycled view is
     * supplied.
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
            convertView = (convertView == null ? LayoutInflater.from(NeighborPublishInfoActivity.this).inflate(R.layout.item_wy_repair_popup, null) : convertView);
            TextView tv_wy_repair_name = (TextView) ViewHolder.get(convertView, R.id.tv_wy_repair_name);
            tv_wy_repair_name.setText(list.get(position));
            return convertView;
        }
    }
    /**
     * Checks in order: theme, then owner phone and name for the index-1 category, then text; the
     * first empty field shakes, shows a toast and makes the result false. E.g. theme filled,
     * dropdown never opened, text empty gives false.
     */
    public boolean checkEditText() {
        boolean valid = false;
        if (Tools.isNull(et_publish_msg_theme.getText().toString())) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);//抖动效果
            showToast("请输入活动主题");
            et_publish_msg_theme.startAnimation(shakeAnim);

        } else {
        	String publicTypes = tv_wy_repair_selected_address.getText().toString();
        	// 未打开过类型列表时 lists 为空，此时仍为默认类型
        	if(lists != null && publicTypes.equals(lists.get(1))){
        		if(Tools.isNull(et_wy_repair_phones.getText().toString())){
        			Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);//抖动效果
                    showToast("请输入业主电话");
                    et_wy_repair_phones.startAnimation(shakeAnim);
                    return valid;
        		}else{
        			if(Tools.isNull(et_wy_repair_name.getText().toString())){
        				Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);//抖动效果
        				showToast("请输入业主姓名");
        				et_wy_repair_name.startAnimation(shakeAnim);
        				return valid;
        			}
        		}
        	}
        	if(Tools.isNull(et_publish_msg_text.getText().toString())){
        		  Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);//抖动效果
                  showToast("请输入文字信息");
                  et_publish_msg_text.startAnimation(shakeAnim);
        	}else{
        		valid=true;
        	}
        }
        return valid;
    }
    /**
     * A comma in images means several pictures, e.g. "a.jpg, b.jpg" gives picMap images0 to
     * "a.jpg" and images1 to " b.jpg".
     */
    private void uploadImage() {
        if(!Tools.isNull(images)){
        	if(images.contains(",")){
        		isMuti=true;
        		String [] paths=images.split(",");
        		// Only this attempt's pictures: a retry after removing one sends no stale entry.
        		picMap.clear();
       		    for (int i=0;i<paths.length;i++){
       		    	Log.d("---------", paths[i]);
       		    	picMap.put("images"+i, paths[i]);
       		    }
       		    System.out.println(picMap);
        	}else{
        		isMuti=false;
        		// One picture is sent as a single part named images.
        		files.put("images",new File(images));
        	}
        } else{
        	files.clear();
        }
        // Several pictures go through the Retrofit multipart call; one picture is sent on a pool
        // thread with a progress dialog.
        if(isMuti){
        	uploadMutiImage();
        }else{
        	final HashMap<String, String> params = new HashMap<>();
        	mDialogHelper.startProgressDialog();
        	params.put("type", "fabuxiaoxi");
        	ThreadPoolManager.getInstance().addTask(new Runnable() {
        		@Override
        		public void run() {
        			// The listener is registered before uploading so onUploadDone reaches this
        			// activity.
        			MultiFileUploadUtil.getInstance().setOnUploadProcessListener(NeighborPublishInfoActivity.this);
        			MultiFileUploadUtil.getInstance().upload(APP.getServerUrl() + "//usersubscribeapi/uploadImage", params, files);
        		}
        	});
        }
        
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        clearCachePic();
        mDialogHelper.stopProgressDialog();
        try {
            JSONObject object = new JSONObject(message);
            String status = object.optString("status");
            Message msg = Message.obtain();
            if (responseCode == 1 && "1".equals(status)) {
                msg.what = 0;
                String img = object.optString("imageUrl");
                msg.obj = img;
                mHandler.sendMessage(msg);
            } else {
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes cached files under imageUpload on external storage once an upload finishes.
     */
    private void clearCachePic(){
        FileUtils.getInstance().deleteFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/imageUpload/"));
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String imgurlString=String.valueOf(msg.obj);
                    dopost(imgurlString);
                    break;
                case 1:
                    showToast("请求出错");
                    break;
                case 2:
                    showToast("请求出错");
                    break;
            }
        }
    };
    /**
     * Sends every picMap picture in one multipart request with the same type parameter as the
     * single upload; on status "1" the returned URL goes to dopost, otherwise the server message
     * is shown.
     */
    private <T> void uploadMutiImage(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "fabuxiaoxi");
        ApiClient.getCustomApiClient(NeighborPublishInfoActivity.this, null).customMultiFileUpload("/usersubscribeapi/uploadImage", params, getFiles(), new Callback<BaseData<T>>() {

            @Override
            public void failure(RetrofitError error) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void success(BaseData baseData, Response response) {
                mDialogHelper.stopProgressDialog();
                if (baseData != null && baseData.status.equals("1")) {
                    imgUrl = baseData.imageUrl;
                    dopost(imgUrl);
                } else {
                    if (baseData.msg != null)
                        showToast(baseData.msg);
                }
            }
        });
    }
    /**
     * Each key loses its last character, e.g. images0 becomes images and images12 becomes images1;
     * paths that are empty after trimming are skipped.
     */
    private Map<String, TypedFile> getFiles() {
        // An identity map lets several entries share the text "images", since each substring call
        // yields its own String object, so every picture becomes its own part.
        Map<String, TypedFile> imgMap = new IdentityHashMap<>();
        for (Iterator<Map.Entry<String, String>> it = picMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String imgkey = entry.getKey();
            // 以 ", " 分隔的路径带有前导空格，第一个则没有
            String value = entry.getValue().trim();
            if (!TextUtils.isEmpty(value)) {
                File f = new File(value);
                imgMap.put(imgkey.substring(0, imgkey.length() - 1), new TypedFile("multipart/form-data", f));
            }
        }
        return imgMap;
    }
    /**
     * Posts the message with the token, plot, type, theme, content and image URL; owner name and
     * phone come from the form for the index-1 category, otherwise from the current user.
     */
    private <T> void dopost(String url)
    {
        mDialogHelper.startProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldToken", Token.getCurrentToken());
        params.put("plotId", User.getCurrentUser().plotId);
        params.put("type", type);
        params.put("theme", theme);
        params.put("content", content);
        String publicTypes = tv_wy_repair_selected_address.getText().toString();
        // The null check covers a dropdown never opened, when the default category applies.
        if(lists != null && publicTypes.equals(lists.get(1))){
            params.put("ownerName", et_wy_repair_name.getText().toString());
            params.put("ownerPhone", et_wy_repair_phones.getText().toString());
        }else{
            params.put("ownerName", User.getCurrentUser().userName);
            params.put("ownerPhone", User.getCurrentUser().phone);
        }
        params.put("image", url);
        ApiClient.getCustomApiClient(this,null).customPostMethod("/neighborapi/postNeighbor", params, new Callback<BaseData<T>>() {
            @Override
            public void failure(RetrofitError arg0) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void success(BaseData<T> data, Response response) {
                mDialogHelper.stopProgressDialog();
                if (data != null && data.status.equals("1")) {
                    showToast("发布成功");
                    // A successful post returns a new token, which replaces the current one before
                    // the screen closes.
                    Token.setCurrentToken(data.Token);
                    finish();
                } else {
                    showToast(data.msg);
                }
            }
        }
        );
    }
}
