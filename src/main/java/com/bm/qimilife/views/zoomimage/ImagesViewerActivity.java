/*
 * Shows a full-screen, swipeable pager of zoomable images whose sources come from the launching
 * intent's "selected_pic_view" list. onCreate binds the views, then reads the intent extras, then
 * attaches listeners. The pager adapter is installed only after a background task has slept for
 * the delay_load resource, and the pager then jumps to the requested start page. Each page loads
 * http sources through Picasso and decodes other sources with the screen width. A single tap on
 * any page closes the activity, and a Handler turns download result codes into toasts.
 */
package com.bm.qimilife.views.zoomimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.qimilife.R;
import com.bm.qimilife.activity.BaseActivity;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.BitmapHelper;

import java.util.List;

public class ImagesViewerActivity extends BaseActivity implements View.OnClickListener{

	private static final int DOWNLOAD_SUCCESS = 101;
	private static final int DOWNLOAD_FAILED = 102;
	private static final int DOWNLOAD_NETWORK_ERROR = 103;
	private static final int DOWNLOAD_FILE_EXIST = 104;
	
	private ImageView downloadView;
	private ImageViewTouchViewPager mViewPager;
	private List<String> imageList;
	private ImageListPagerAdapter pagerAdapter;
	private int mWidth;  /**当前显示屏的宽度**/
	private int currentPosition = 0; /**显示图片的默认位置**/
	private boolean isDownloadEnable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.images_viewer_activity_layout);
		// Must run before init and addListeners, both of which use downloadView.
		findViews();
		init();
		addListeners();
	}
	@Override
	public void addListeners() {
		downloadView.setOnClickListener(this);
	}

	@Override
	public void init() {
		mWidth = this.getResources().getDisplayMetrics().widthPixels;
		imageList = this.getIntent().getStringArrayListExtra("selected_pic_view");
		// With a missing or empty list, the adapter is never created, so getCount is never called
		// with a null list; the download button keeps its layout visibility.
		if(imageList == null || imageList.size() == 0) {
			return ;
		}
		// Defaults to the first page; applied only after the adapter is set.
		currentPosition = this.getIntent().getIntExtra("current_position",0);
		isDownloadEnable = this.getIntent().getBooleanExtra("download_enable", false);
		if(isDownloadEnable){
			downloadView.setVisibility(View.VISIBLE);
		}else{
			downloadView.setVisibility(View.GONE);
		}
		// The adapter is installed after a delay, not here.
		new setAdapterTask().execute();
	}

	@Override
	public void findViews() {
		mViewPager = (ImageViewTouchViewPager)findViewById(R.id.vp_pics_show_pager);
		downloadView = (ImageView) findViewById(R.id.iv_download_btn);
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressLint({ "ShowToast", "HandlerLeak" })
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unlisted message codes show nothing.
			switch(msg.what){
			case DOWNLOAD_SUCCESS:
				Toast.makeText(ImagesViewerActivity.this, "图片保存成功！", 300).show();
				break;
			case DOWNLOAD_FAILED:
				Toast.makeText(ImagesViewerActivity.this, "图片保存失败，请稍后再试！", 300).show();
				break;
			case DOWNLOAD_NETWORK_ERROR:
				Toast.makeText(ImagesViewerActivity.this, "网络不给力，图片保存失败！", 300).show();
				break;
			case DOWNLOAD_FILE_EXIST:
				Toast.makeText(ImagesViewerActivity.this, "该图片已下载！", 300).show();
				break;
			}
		}
	};
	
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The resource string must parse as a whole number of milliseconds.
				Thread.sleep(Long.parseLong(getResources().getString(
						R.string.delay_load)));
			} catch (InterruptedException e) {
				// An interrupted sleep still leads to onPostExecute, so the adapter is simply
				// installed early.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pagerAdapter = new ImageListPagerAdapter(ImagesViewerActivity.this);
			// onPostExecute runs on the UI thread, so the pager can be touched here.
			mViewPager.setAdapter(pagerAdapter);
			// Called after setAdapter, since the pager has no pages before it.
			mViewPager.setCurrentItem(currentPosition);
		}
	}
	
	private class ImageListPagerAdapter extends PagerAdapter {
		private Context mContext;
	
		public ImageListPagerAdapter(Context context){
			mContext = context;
		}
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches a page to its view.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageViewTouch imageView = new ImageViewTouch(mContext);
			// Zoom is limited to between 1.0x and 2.5x.
			imageView.setMaxScale(2.5f);							 		//最大放大倍数
			imageView.setMinScale(1.0f);
			// For example, position 3 is tagged "imageView#3".
			imageView.setTag("imageView#" + position);						//设置tag
			String url = imageList.get(position);
			// Matches "http" anywhere in the string, so https URLs take this branch too; any other
			// string goes through BitmapHelper together with the screen width.
			if(url.contains("http")){
				PicassoFactory.createPicasso(mContext).load(url).placeholder(R.drawable.no_img_default)
								.error(R.drawable.no_img_default).into(imageView);
			}else{
				Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(url, mWidth);
				imageView.setImageBitmap(bitmap);
			}
			imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() { //单击关闭页面
				
				@Override
				public void onSingleTapConfirmed() {
					// Closes the viewer, and the following call swaps in the select_image
					// animations.
					finish();
	    			overridePendingTransition(R.anim.select_image_in, R.anim.select_image_out);  
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added for this page.
			container.removeView((ImageViewTouch)object);
		}
		
	}
}
