/*
 * Shows one neighbour post passed in the launching intent: title, time and content text plus an
 * auto-advancing image carousel built from the post's comma-separated image field. The carousel
 * adapter reports a huge page count and maps positions back onto the image list by remainder, so
 * the pager can keep moving forward. A main-thread Handler runs bannerRunnable 3000 ms after the
 * pager goes idle and drops it when the user starts dragging; page-state events reach this
 * activity through the IconPageIndicator. ViewPager's private scroller is swapped by reflection
 * for FixedSpeedScroller to fix each slide at 800 ms.
 */
package com.bm.qimilife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.NeighborBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.views.indicator.IconPageIndicator;
import com.bm.qimilife.views.indicator.IconPagerAdapter;
import com.bm.qimilife.views.pagetransformers.DepthPageTransformer;

import java.lang.reflect.Field;

/**
 * 邻里之间 详细信息
 */
public class NeighborDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private IconPageIndicator home_indicator;
	private ViewPager home_top_vp;

	private LinearLayout ll_btn;
	private TextView tv_title, tv_time, tv_content;

	private Handler mHandler;

	/**
	 * Post read from the "neighborBean" extra in initData; onClick passes its id on to
	 * MsgReservationActivity.
	 */
	private NeighborBean neighborBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbor_details);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		home_top_vp = (ViewPager) findViewById(R.id.home_top_vp);
		home_indicator = (IconPageIndicator) findViewById(R.id.home_indicator);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String type = intent.getStringExtra("type");

		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(title);

		// Type "1" hides the button bar that holds the call button.
		if (type.equals("1")) {
			ll_btn.setVisibility(View.GONE);
		}

		// Created before initData because getImageList may post bannerRunnable on it.
		mHandler = new Handler();

		initData(intent);
	}

	public void initData(Intent intent) {
		neighborBean = (NeighborBean) intent.getSerializableExtra("neighborBean");
		if (neighborBean != null) {
			String[] listData = getImageList();
			if (listData != null && listData.length > 0) {
				initTopViewPager(listData);
			}

			tv_title.setText(neighborBean.theme);
			tv_time.setText(neighborBean.createDate);
			tv_content.setText(neighborBean.content);
		}
	}

	/**
	 * Splits the image field on commas; e.g. "a.jpg,b.jpg" gives two entries and schedules the
	 * first carousel step, a single entry gets no auto-advance, and a field that Tools.isNull
	 * rejects returns null, so no carousel is built.
	 */
	public String[] getImageList() {
		String[] listData = null;
		if (!Tools.isNull(neighborBean.image)) {
			listData = neighborBean.image.split(",");
		}
		if (listData != null && listData.length > 1) {
			mHandler.postDelayed(bannerRunnable, 3000L);
		}
		return listData;
	}

	@Override
	public void addListeners() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		iv_back.setOnClickListener(this);

		Button btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);

		// The indicator takes the pager's page changes and passes them on to this activity.
		home_top_vp.setOnPageChangeListener(home_indicator);
		home_indicator.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// 停止自动轮播
		mHandler.removeCallbacks(bannerRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_operate:
				finish();
				break;

			case R.id.btn_call:
				Intent intent = new Intent();
				intent.setClass(NeighborDetailsActivity.this, MsgReservationActivity.class);
				intent.putExtra("neighborId", neighborBean.id);
				startActivity(intent);
				break;
		}
	}

	/**
	 * The try covers only the transformer and the scroller swap; if the private mScroller field
	 * cannot be found or set, the stack trace is printed, the pager keeps its own scroller, and
	 * the adapter and indicator are still attached below.
	 */
	public void initTopViewPager(String[] listData) {
		try {
			home_top_vp.setPageTransformer(true, new DepthPageTransformer());

			//控制viewpager的自动轮播速度
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(home_top_vp.getContext(), new AccelerateInterpolator());
			field.set(home_top_vp, scroller);
			// Runs after the scroller is installed; because mDuration is read at each startScroll,
			// the 800 ms applies to every later slide.
			scroller.setmDuration(800);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CommonPagerAdapter adapter = new CommonPagerAdapter(this, listData);
		home_top_vp.setAdapter(adapter);
		home_indicator.setViewPager(home_top_vp);
	}

	private class CommonPagerAdapter extends PagerAdapter implements IconPagerAdapter {
		private String[] list;
		private Context context;

		public CommonPagerAdapter(Context context, String[] list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Two or more images give Integer.MAX_VALUE, so swiping and bannerRunnable can keep
		 * advancing; one image gives a single fixed page.
		 */
		@Override
		public int getCount() {
			int count = 0;

			if (list.length == 0)
				count = 0;
			else if (list.length == 1)
				count = 1;
			else
				count = Integer.MAX_VALUE;

			return count;
		}

		@Override
		public int getRealCount() {
			return list.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (list.length == 0) {
				super.destroyItem(container, position, object);
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		/**
		 * Maps the endless position onto the list; e.g. with three images, position 7 shows index
		 * 7 % 3 = 1. An empty URL adds no view and returns null, and images load from
		 * APP.getServerUrl() plus the entry, with one drawable for both loading and failure.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = null;
			String url = list[position % list.length];
			if (!TextUtils.isEmpty(url)) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				PicassoFactory.createPicasso(context)
						.load(APP.getServerUrl() + url)
						.placeholder(R.drawable.no_img_default_long)
						.error(R.drawable.no_img_default_long)
						.into(imageView);
				((ViewPager) container).addView(imageView);
			}
			return imageView;
		}

		/**
		 * Every dot uses the same drawable; getRealCount gives the indicator the true image count
		 * rather than the inflated page count.
		 */
		@Override
		public int getIconResId(int index) {
			return R.drawable.base_indicator_dots;
		}
	}

	/**
	 * Together with bannerRunnable this forms the loop: an automatic slide settles to idle, which
	 * posts the next step 3000 ms later; dragging cancels the pending step until the pager is idle
	 * again.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				mHandler.postDelayed(bannerRunnable, 3000L);
				break;

			case ViewPager.SCROLL_STATE_DRAGGING:
				mHandler.removeCallbacks(bannerRunnable);
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Advances one page, or wraps to 0 at the last position; with a single page, current 0 equals
	 * count - 1, so the pager stays on 0. The runnable does not post itself again; the next step
	 * comes from onPageScrollStateChanged.
	 */
	private Runnable bannerRunnable = new Runnable() {
		@Override
		public void run() {
			int current = home_top_vp.getCurrentItem();
			if (home_top_vp.getAdapter() != null) {
				if (current == (home_top_vp.getAdapter().getCount() - 1)) {
					home_top_vp.setCurrentItem(0, true);
				} else {
					home_top_vp.setCurrentItem((current + 1), true);
				}
			}
		}
	};

	/**
	 * Scroller that ignores the duration ViewPager asks for and uses mDuration instead, which is
	 * 1500 ms until setmDuration changes it.
	 */
	public class FixedSpeedScroller extends Scroller {
		private int mDuration = 1500;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}
}
