/*
 * Shows a full-screen, swipeable gallery of zoomable images for an item passed in the launching
 * intent. onCreate binds the views, then init reads the serialized CommunityPublicBean, splits its
 * comma-separated image paths into imageList, reads the start index and the download flag, and
 * launches a delayed task that attaches the pager adapter. The adapter builds one ImageViewTouch
 * per page and loads its image over the network. The arrow buttons, the page-change callback and
 * the counter text all read the same imageList and the pager's current item.
 */
package com.bm.qimilife.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.views.zoomimage.ImageViewTouch;
import com.bm.qimilife.views.zoomimage.ImageViewTouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseNewsDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageViewTouchViewPager mViewPager;
	private ImageView downloadView;
	private TextView tv_setting;
	private ImageListPagerAdapter pagerAdapter;
	/**
	 * Filled once in init before the adapter is created; the adapter, the arrow bounds and the
	 * counter all index into it, so its size is the page count.
	 */
	private List<String> imageList = new ArrayList<>();
	/**
	 * Start page from the intent extra "current_position"; it is applied only after the delayed
	 * adapter attach.
	 */
	private int currentPosition = 0;
	private boolean isDownloadEnable = false;
	private static final int DOWNLOAD_SUCCESS = 101;
	private static final int DOWNLOAD_FAILED = 102;
	private static final int DOWNLOAD_NETWORK_ERROR = 103;
	private static final int DOWNLOAD_FILE_EXIST = 104;
	private CommunityPublicBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_neterprise_news_details);
		findViews();
		init();
		addListeners();
	}

	/**
	 * Maps each DOWNLOAD_* code in msg.what to a short toast on the main thread; any other code is
	 * ignored.
	 */
	@SuppressLint({ "ShowToast", "HandlerLeak" })
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				Toast.makeText(EnterpriseNewsDetailsActivity.this,
						"图片保存成功！", 300).show();
				break;
			case DOWNLOAD_FAILED:
				Toast.makeText(EnterpriseNewsDetailsActivity.this,
						"图片保存失败，请稍后再试！", 300).show();
				break;
			case DOWNLOAD_NETWORK_ERROR:
				Toast.makeText(EnterpriseNewsDetailsActivity.this,
						"网络不给力，图片保存失败！", 300).show();
				break;
			case DOWNLOAD_FILE_EXIST:
				Toast.makeText(EnterpriseNewsDetailsActivity.this,
						"该图片已下载！", 300).show();
				break;
			default:
				break;
			}
		}
	};

	/** Waits the configured delay before attaching the pager adapter. */
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The delay in milliseconds comes from the delay_load string resource and must
				// parse as a long; an interrupt only cuts the wait short, and the adapter is still
				// attached.
				Thread.sleep(Long.parseLong(getResources().getString(
						R.string.delay_load)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the wait, so view calls are allowed here; the current
			// item is set after setAdapter because the pager has no pages before that.
			pagerAdapter = new ImageListPagerAdapter(
					EnterpriseNewsDetailsActivity.this);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setCurrentItem(currentPosition);
		}
	}

	private class ImageListPagerAdapter extends PagerAdapter {
		private Context mContext;

		public ImageListPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageViewTouch imageView = new ImageViewTouch(mContext);
			imageView.setMaxScale(2.5f);
			imageView.setMinScale(1.0f);
			// The tag carries the page index, for example "imageView#3" for the fourth image.
			imageView.setTag("imageView#" + position);

			String url = imageList.get(position);
			// Paths are relative to the server base URL and joined to it with a slash; the same
			// drawable stands in while loading and on error.
			PicassoFactory.createPicasso(mContext)
					.load(APP.getServerUrl() + "/" + url)
					.placeholder(R.drawable.no_img_default)
					.error(R.drawable.no_img_default).into(imageView);
			imageView
					.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
						@Override
						public void onSingleTapConfirmed() {
							// A single tap anywhere on the image closes the gallery with the image
							// transition animations.
							finish();
							overridePendingTransition(R.anim.select_image_in,
									R.anim.select_image_out);
						}
					});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view object that instantiateItem added, which keeps the container's
			// children in step with the live pages.
			container.removeView((ImageViewTouch) object);
		}
	}

	private int mWidth;

	@Override
	public void findViews() {
		mViewPager = (ImageViewTouchViewPager) findViewById(R.id.vp_pics_show_pager);
		downloadView = (ImageView) findViewById(R.id.iv_download_btn);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
	}

	@Override
	public void addListeners() {
		downloadView.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_back_operate))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_news_details_left))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_news_details_right))
				.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("内刊详情");
		mWidth = getResources().getDisplayMetrics().widthPixels;
		bean = (CommunityPublicBean) getIntent().getSerializableExtra(
				"selected_pic_view");
		if (bean != null) {
			// The first counter text uses the bean's imageNum; later updates in onPageSelected use
			// the list size instead.
			tv_setting.setText("1/" + bean.imageNum);

			if (bean.images != null) {
				// For example "a.jpg,b.jpg,c.jpg" gives three pages. When the bean or its images
				// are null, no adapter is ever attached and the pager stays empty.
				String pics[] = bean.images.split(",");

				if (pics != null && pics.length != 0) {
					for (int i = 0; i < pics.length; i++) {
						imageList.add(pics[i]);
					}
					currentPosition = getIntent().getIntExtra(
							"current_position", 0);
					isDownloadEnable = getIntent().getBooleanExtra(
							"download_enable", false);
					if (isDownloadEnable) {
						downloadView.setVisibility(View.VISIBLE);
					} else {
						downloadView.setVisibility(View.GONE);
					}
					// Started last, so imageList, currentPosition and the download button state
					// are all settled before the adapter reads them.
					new setAdapterTask().execute();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_news_details_left:
			// Left does nothing on the first page; right stops at index size-1, so with three
			// images it never goes past index 2. Both animate the scroll.
			if (mViewPager.getCurrentItem() > 0) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
			}

			break;
		case R.id.iv_news_details_right:
			if (mViewPager.getCurrentItem() < imageList.size() - 1) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions are zero-based, so selecting index 2 of a three-image list shows "3/3".
		tv_setting.setText(String.valueOf(position + 1) + "/"
				+ imageList.size());
	}
}
