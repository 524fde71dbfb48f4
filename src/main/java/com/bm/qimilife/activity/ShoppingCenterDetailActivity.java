/*
 * Shows one product passed in the launching Intent as a ShoppingBean: a looping image banner, the
 * title, the favorite count and an HTML description in a WebView. The banner runs on the shared
 * mHandler, which posts bannerRunnable after 3000 ms; page-scroll callbacks pause it while the
 * user drags and re-post it when the pager settles, and onDestroy removes it. Tapping the favorite
 * row plays a heart animation and posts a favorite toggle to the server, which on success flips
 * the bean's flag, adjusts the shown count and stores the returned token. onCreate must call
 * findViews before init, because initData writes into the found views.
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
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.views.indicator.IconPageIndicator;
import com.bm.qimilife.views.indicator.IconPagerAdapter;
import com.bm.qimilife.views.pagetransformers.DepthPageTransformer;

import java.lang.reflect.Field;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShoppingCenterDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ShoppingBean shoppingBean;
	private ImageView iv_heart;
	private Button btn_start_shopping;
	private WebView tv_shopping_detail_content;
	private TextView tv_proClick;
	private ViewPager home_top_vp;
	private Handler mHandler;
	private IconPageIndicator home_indicator;
	/**
	 * Time in ms of the last accepted favorite tap; it starts at 0, so the first tap always passes
	 * the 3000 ms check.
	 */
	private long lastClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_detail);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_heart = (ImageView) findViewById(R.id.iv_heart);
		tv_proClick = (TextView) findViewById(R.id.tv_proClick);
		btn_start_shopping = (Button) findViewById(R.id.btn_start_shopping);
		home_top_vp = (ViewPager) findViewById(R.id.home_top_vp);
		home_indicator = (IconPageIndicator) findViewById(R.id.home_indicator);
		home_top_vp.setOnPageChangeListener(this);
		home_indicator.setOnPageChangeListener(this);
		tv_shopping_detail_content = (WebView) findViewById(R.id.tv_shopping_detail_content);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("商品详情");
		// Created before initData because getImageList posts bannerRunnable to this handler.
		mHandler = new Handler();
		initData();
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		btn_start_shopping.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_shopping_detail_colection)).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// 停止自动轮播
		mHandler.removeCallbacks(bannerRunnable);
		super.onDestroy();
	}

	public void initData() {
		// Without this extra the whole block is skipped and the views keep their layout contents.
		shoppingBean = (ShoppingBean) getIntent().getSerializableExtra("shoppingBean");
		if (shoppingBean != null) {
			final String[] image_list = getImageList();
			if (image_list != null && image_list.length > 0) {
				initTopViewPager(image_list);
			}
			((TextView) findViewById(R.id.tv_prodName)).setText(shoppingBean.title);
			// The favorite callback later parses this text with Integer.parseInt, so it has to
			// stay a plain integer.
			tv_proClick.setText(shoppingBean.favoriteCount);
			// Wraps the server's detail fragment in a full page whose viewport and CSS fit the
			// text and images to the screen width.
			final String header = "<!DOCTYPE html>" +
					"<html>" +
					"<head>" +
					"<meta charset=\"UTF-8\">" +
					"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">" +
					"<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">" +
					"<meta content=\"black\" name=\"apple-mobile-web-app-status-bar-style\">" +
					"<meta content=\"telephone=no\" name=\"format-detection\">" +
					"<style type=\"text/css\">" +
					"body {" +
					" font-family: Arial,\"microsoft yahei\",Verdana;" +
					" padding:0;" +
					"\tmargin:0px 0px 0px 0px;" +
					" font-size:12px;" +
					" color:#000;" +
					" background: #fff;" +
					" overflow-x:hidden;" +
					" }" +
					"body,div,fieldset,form,h1,h2,h3,h4,h5,h6,html,p,span {" +
					" -webkit-text-size-adjust: none}" +
					"h1,h2,h3,h4,h5,h6 {" +
					" font-weight:normal;" +
					" }" +
					"applet,dd,div,dl,dt,h1,h2,h3,h4,h5,h6,html,iframe,img,object,p,span {" +
					"\tpadding: 0;" +
					"\tmargin: 15px 0px 0px 0px;" +
					"\tborder: none}" +
					"img {" +
					"padding:0;" +
					" margin:0;" +
					" vertical-align:top;" +
					" border: none}" +
					"li,ul {" +
							"list-style: none outside none;" +
							" padding: 0;" +
							" margin: 0}" +
					"input[type=text],select {" +
					"-webkit-appearance:none;" +
					" -moz-appearance: none;" +
					" margin:0;" +
					" padding:0;" +
					" background:none;" +
					" border:none;" +
					" font-size:14px;" +
					" text-indent:3px;" +
					" font-family: Arial,\"microsoft yahei\",Verdana;}" +
					"body {" +
					" width:100%;" +
					" padding:10px;" +
					" box-sizing:border-box;" +
					"}" +
					"p {" +
					" color:#666;" +
					" line-height:1.6em;" +
					"}" +
					" img {" +
					" max-width:100%;" +
					" width:auto !important;" +
					" height:auto !important;" +
					"}" +
					"</style>" +
					"</head>" +
					"<body>";
			final String foot = "</body></html>";
			tv_shopping_detail_content.getSettings().setJavaScriptEnabled(true);
			// The page is the header, then the raw detail markup, then the closing tags, loaded
			// with an empty base URL.
			tv_shopping_detail_content.loadDataWithBaseURL("", header + shoppingBean.detail + foot, "text/html", "UTF-8", "");
		}
	}

	/**
	 * Splits the comma-separated image paths; for example "a.jpg,b.jpg" gives two entries and
	 * schedules the first auto-advance in 3000 ms, while one path gives one entry and no
	 * auto-advance. A value Tools.isNull rejects returns null, so initData skips the banner.
	 */
	public String[] getImageList() {
		String[] images = null;
		if (!Tools.isNull(shoppingBean.image)) {
			images = shoppingBean.image.split(",");
		}
		if (images != null && images.length > 1) {
			mHandler.postDelayed(bannerRunnable, 3000);
		}
		return images;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_shopping:
			Intent intent_shopping = new Intent(this, OrderEditActivity.class);
			intent_shopping.putExtra("shoppingBean", shoppingBean);
			startActivity(intent_shopping);
			break;
		case R.id.ll_shopping_detail_colection:
			// Taps less than 3000 ms after the last accepted one are dropped; lastClick is updated
			// before the null check.
			if(System.currentTimeMillis() - lastClick > 3000){
				lastClick = System.currentTimeMillis();
				if (shoppingBean != null) {
					praiseAnimations();
					// A flag of "0" sends 0, whose success shows the cancel message, sets the flag
					// to "1" and lowers the count; any other value sends 1 and does the reverse.
					if (shoppingBean.isFavorite.equals("0")) {
						postCollectionProduct(0);
					} else {
						postCollectionProduct(1);
					}
				}
			}
			break;
		case R.id.iv_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Plays a pulse on the heart around its centre: 1 to 1.5, then 1.5 to 0.8, then 0.8 to 1, 200
	 * ms each and 600 ms in all. Each step starts from the previous step's onAnimationEnd, and
	 * setFillAfter keeps the end scale so the next step starts without a jump.
	 */
	private void praiseAnimations() {
		ScaleAnimation scale1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(200);
		scale1.setFillAfter(true);
		final ScaleAnimation scale2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setDuration(200);
		scale2.setFillAfter(true);
		final ScaleAnimation scale3 = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale3.setDuration(200);
		scale3.setFillAfter(true);
		final ScaleAnimation scale4 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale4.setDuration(200);
		scale4.setFillAfter(true);
		scale1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_heart.startAnimation(scale2);
			}
		});
		scale2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_heart.startAnimation(scale3);
			}
		});
		scale3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		iv_heart.startAnimation(scale1);
	}

	// 用户收藏商品
	public <T> void postCollectionProduct(final int colletion) {
		// Sends the current token, the product id and the requested state 0 or 1 as form
		// parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("productId", shoppingBean.id);
		params.put("isFavorite", colletion + "");
		// failure does nothing, so on a network error the flag, the count and the token stay as
		// they were.
		ApiClient.getCustomApiClient(this, ShoppingBean.class).customPostMethod("/productapi/favoriteProduct", params, new retrofit.Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError error) {
			}

			@Override
			public void success(BaseData baseData, Response response) {
				if (baseData != null) {
					// Only status "1" counts as success; any other status just shows the server
					// message.
					if (baseData.status.equals("1")) {
						if (colletion == 0) {
							showToast("已取消收藏");
							shoppingBean.isFavorite = "1";
							// The new count is derived from the shown text, for example "12"
							// becomes "11".
							tv_proClick.setText((Integer.parseInt(tv_proClick.getText().toString()) - 1) + "");
						} else {
							showToast("收藏成功");
							shoppingBean.isFavorite = "0";
							tv_proClick.setText((Integer.parseInt(tv_proClick.getText().toString()) + 1) + "");
						}
						// The token returned by the server replaces the current one, and only when
						// the status is "1".
						Token.setCurrentToken(baseData.Token);
					} else {
						showToast(baseData.msg);
					}
				}
			}
		});
	}

	/**
	 * Swaps ViewPager's private mScroller for a FixedSpeedScroller through reflection, so every
	 * page change, manual or automatic, takes 800 ms with an accelerating curve. If the reflection
	 * fails, the exception is printed and the pager keeps its own scroller; the adapter and
	 * indicator are still set.
	 */
	public void initTopViewPager(String[] listData) {
		try {
			home_top_vp.setPageTransformer(true, new DepthPageTransformer());
			// 通过反射改变Field的值
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(home_top_vp.getContext(), new AccelerateInterpolator());
			field.set(home_top_vp, scroller);
			scroller.setmDuration(800);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CommonPagerAdapter adapter = new CommonPagerAdapter(this, listData);
		home_top_vp.setAdapter(adapter);
		home_indicator.setViewPager(home_top_vp);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The runnable does not re-post itself: each auto-advance ends in SCROLL_STATE_IDLE, and
		// this branch schedules the next one, which keeps the loop going. Settling is ignored.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// 停止滚动后恢复自动轮播
			mHandler.postDelayed(bannerRunnable, 3000);
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			// 手动拖动时暂停自动轮播
			mHandler.removeCallbacks(bannerRunnable);
			break;
		default:
			break;
		}

	}

	/**
	 * Moves the banner one page forward with smooth scrolling and wraps to 0 on the last position;
	 * with two or more images the count is Integer.MAX_VALUE, so it keeps moving forward and the
	 * adapter maps positions back with a modulo.
	 */
	private Runnable bannerRunnable = new Runnable() {
		@Override
		public void run() {
			int currentItem = home_top_vp.getCurrentItem();
			if (home_top_vp.getAdapter() != null) {
				if (currentItem == (home_top_vp.getAdapter().getCount() - 1)) {
					home_top_vp.setCurrentItem(0, true);
				} else {
					home_top_vp.setCurrentItem(currentItem + 1, true);
				}
			}
		}
	};

	private class CommonPagerAdapter extends PagerAdapter implements IconPagerAdapter {
		private Context context;
		private String[] list;

		public CommonPagerAdapter(Context context, String[] list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// No images gives 0 pages and one image gives 1; more images give Integer.MAX_VALUE so
			// the banner can keep scrolling forward without an end.
			return list.length == 0 ? 0 : (list.length == 1 ? 1 : Integer.MAX_VALUE);
		}

		@Override
		public int getRealCount() {
			// The number of actual images, in contrast to the virtual count above.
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

		@Override
		public Object instantiateItem(View container, int position) {
			// Maps the virtual position onto a real image; for example with 3 images position 7
			// gives index 1. A count of 0 means this is never called with an empty list, so the
			// modulo never divides by zero.
			position = position % list.length;
			ImageView imageView = null;
			// An empty entry, such as the middle one in "a.jpg,,b.jpg", adds no view and returns
			// null.
			if (!TextUtils.isEmpty(list[position])) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The image URL is the server URL, a slash and the relative path; the same
				// drawable is shown while loading and on error.
				PicassoFactory.createPicasso(context).load(APP.getServerUrl() + "/" + list[position]).placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default_long).into(imageView);
				((ViewPager) container).addView(imageView);
			}
			return imageView;
		}

		@Override
		public int getIconResId(int index) {
			// Every page uses the same dot drawable whatever the index.
			return R.drawable.base_indicator_dots;
		}
	}

	/**
	 * Both startScroll overloads drop the requested duration and use mDuration, so each scroll it
	 * drives has the same length; it stays 1500 ms until setmDuration changes it.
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
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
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
