/*
 * Builds the home screen: a per-plot banner carousel loaded from the server, two fixed grids of
 * shortcuts, a left sliding menu that hosts HomeMenuFragment, and a press-back-twice exit.
 * onCreate wires the views, fills both grids from parallel icon/title arrays, checks whether the
 * user has a plot (it opens the selection screen or requests banners), and then configures the
 * sliding menu. onResume requests banners again whenever the user's plotId differs from the cached
 * plotId. Autoplay is one bannerRunnable on the shared handler: it is posted 3000 ms after the
 * pager goes idle, removed on drag and removed in onDestroy. The pager reports Integer.MAX_VALUE
 * pages for two or more banners and maps each position back with a modulo.
 */
package com.bm.qimilife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.qimilife.APP;
import com.bm.qimilife.AppManager;
import com.bm.qimilife.R;
import com.bm.qimilife.adapter.HomeMiddleAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.HomeBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.fragment.HomeMenuFragment;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.views.CustomGirdView;
import com.bm.qimilife.views.TabToast;
import com.bm.qimilife.views.indicator.IconPageIndicator;
import com.bm.qimilife.views.indicator.IconPagerAdapter;
import com.bm.qimilife.views.pagetransformers.DepthPageTransformer;
import com.bm.qimilife.views.slidingmenu.SlidingFragmentActivity;
import com.bm.qimilife.views.slidingmenu.SlidingMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 首页
 */
public class NewHomeActivity extends SlidingFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView tvHomeTitle;
	private ImageView ivUserTx, ivLocation;
	private ViewPager homeTopVp;
	
	// banner
	private List<HomeBean> listData = new ArrayList<HomeBean>();
	/**
	 * Created in init() before anything can post to it, so the removeCallbacks calls in onDestroy
	 * and onPageScrollStateChanged always find a handler; it carries only bannerRunnable.
	 */
	private Handler handler;
	/**
	 * Reads listData directly instead of keeping a copy, so every change to listData must be
	 * followed by adapter.notifyDataSetChanged().
	 */
	private CommonPagerAdapter adapter;
	private IconPageIndicator homeIndicator;
	
	// button
	private CustomGirdView cgvHomeMiddle,cgvHomeNext;
	/**
	 * Both grid adapters use HomeMiddleAdapter; only the last constructor argument differs (0 for
	 * the upper grid, 1 for the lower).
	 */
	private HomeMiddleAdapter homeMiddleAdapter;
	private HomeMiddleAdapter nextHomeMiddleAdapter;
	// 屬於1
	private List<HomeBean> viewData = new ArrayList<HomeBean>();
    // 屬於2
    private List<HomeBean> nextViewData = new ArrayList<HomeBean>();
    // 屬於1的圖片、標題
    private int[] imageList = { R.drawable.icon_home_jf,
                                R.drawable.icon_home_wx,
                                R.drawable.icon_home_tzgg,
                                R.drawable.icon_home_xqjs,
                                R.drawable.icon_home_mydtc,
                                R.drawable.icon_home_qtxq, 
                                R.drawable.icon_home_llzj, 
                                R.drawable.icon_home_ggfw };
    /**
     * Parallel to imageList: entry i of both arrays forms grid item i, and
     * sgvHomeMiddleItemListener switches on that same index, so reordering one array means
     * reordering the other array and the switch too.
     */
    private String[] textList = { "缴费", "维修", "通知公告", "小区介绍", "满意度调查", "其他诉求",
            "邻里之间", "公共服务" };
    // 屬於2的圖片、標題
    private int[] nextImageList = { R.drawable.icon_home_ys,
                                    R.drawable.icon_home_bm,
                                    R.drawable.icon_home_ph,
                                    R.drawable.icon_home_zdg,
                                    R.drawable.icon_home_qjkh,
                                    R.drawable.icon_home_lrhl,
                                    R.drawable.icon_home_prph,
                                    R.drawable.icon_home_gdst,
                                    R.drawable.icon_home_jdwx};
    /**
     * Parallel to nextImageList, with nine entries each; sgvHomeNextItemListener sends
     * nextTextList[position] as the "title" extra, so these strings are also what the list screen
     * receives.
     */
    private String[] nextTextList = { "月嫂", "保姆", "陪护", "钟点工",
            "清洁开荒", "老人护理", "病人陪护","管道疏通","家电维修"};
	
	
	/**
	 * The plot whose banners were last requested; it stays null while the user has no plot, and
	 * onResume compares it with the user's current plotId to detect a switch.
	 */
	private String plotId;
	// 定义动画
	private SlidingMenu.CanvasTransformer mTransformer;
	// 轮播图
	private Runnable bannerRunnable = new Runnable() {
		// Moves forward one page and wraps to 0 on the last index; it does not repost itself,
		// because the next tick is scheduled when the smooth scroll settles and
		// onPageScrollStateChanged sees SCROLL_STATE_IDLE.
		@Override
		public void run() {
			// With Integer.MAX_VALUE pages the wrap is practically never reached; for example,
			// page 5 simply becomes 6.
			int currentItem = homeTopVp.getCurrentItem();
			if (homeTopVp.getAdapter() != null) {
				if (currentItem == homeTopVp.getAdapter().getCount() - 1) {
					homeTopVp.setCurrentItem(0, true);
				} else {
					homeTopVp.setCurrentItem(currentItem + 1, true);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_home);
		AppManager.getAppManager().addActivity(this);

		// Order matters: init needs the views from findViews, and checkSelectedHouse may start a
		// request whose callback uses the adapter created in init.
		findViews();
		init();
		addListener();
		checkSelectedHouse();
		// Must run before setBehindCanvasTransformer below, otherwise mTransformer is still null
		// when it is handed over.
		initAnimation();

		// 设置代码
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// The menu fragment added here is the one onActivityResult later forwards results to.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new HomeMenuFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// 定义模式
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setBehindScrollScale(0.0f);
		sm.setBehindCanvasTransformer(mTransformer);
		
		// The screen always opens with the content shown and the menu closed.
		getSlidingMenu().showContent();

	}

	public void findViews() {
		tvHomeTitle = (TextView) findViewById(R.id.tv_home_title);
		ivUserTx = (ImageView) findViewById(R.id.iv_user_tx);
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		homeTopVp = (ViewPager) findViewById(R.id.home_top_vp);
		homeIndicator = (IconPageIndicator) findViewById(R.id.home_indicator);
		cgvHomeMiddle = (CustomGirdView) findViewById(R.id.cgv_home_middle);
		cgvHomeNext = (CustomGirdView) findViewById(R.id.cgv_home_next);

		// The pager and the indicator both report to this activity, so onPageScrollStateChanged
		// can be reached through either one.
		homeTopVp.setOnPageChangeListener(this);
		homeIndicator.setOnPageChangeListener(this);

	}

	public void init() {
		handler = new Handler();
		initTopViewPager();
		initHomeMiddleView();
		initHomeButtomView();
	}

	public void addListener() {
		ivUserTx.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		tvHomeTitle.setOnClickListener(this);
		cgvHomeMiddle.setOnItemClickListener(new sgvHomeMiddleItemListener());
		cgvHomeNext.setOnItemClickListener(new sgvHomeNextItemListener());
	}

	public void initHomeMiddleView() {
		// The adapter is attached while viewData is still empty; initMiddleViewData fills the list
		// and then notifies.
		homeMiddleAdapter = new HomeMiddleAdapter(NewHomeActivity.this, viewData, 0);
		cgvHomeMiddle.setAdapter(homeMiddleAdapter);
		initMiddleViewData();
	}

	public void initHomeButtomView() {
		nextHomeMiddleAdapter = new HomeMiddleAdapter(NewHomeActivity.this, nextViewData, 1);
        cgvHomeNext.setAdapter(nextHomeMiddleAdapter);
        initButtomViewData();
	}

	public void initMiddleViewData() {
		// Appends without clearing, so calling this twice would show every shortcut twice;
		// textList must be at least as long as imageList.
		for (int i = 0; i < imageList.length; i++) {
			HomeBean bean = new HomeBean();
			bean.icon = imageList[i];
			bean.title = textList[i];
			viewData.add(bean);
		}
		homeMiddleAdapter.notifyDataSetChanged();
	}

	public void initButtomViewData() {
        // Same pattern as initMiddleViewData, over the second pair of arrays.
        for (int i = 0; i < nextImageList.length; i++) {
            HomeBean bean = new HomeBean();
            bean.icon = nextImageList[i];
            bean.title = nextTextList[i];
            nextViewData.add(bean);
        }
        nextHomeMiddleAdapter.notifyDataSetChanged();
    }

	/**
	 * 验证当前用户房产信息,没有就绑定
	 */
	public void checkSelectedHouse() {
		// Without a plot the selection screen opens and plotId stays null; when the user comes
		// back with a plot, onResume sees "B".equals(null) as false and loads the banners.
		if (User.getCurrentUser().plotId == null) {
			Intent it = new Intent();
			it.setClass(NewHomeActivity.this, SelectedHourseActivity.class);
			startActivity(it);
		    plotId = null;
		} else {
			plotId = User.getCurrentUser().plotId;
			if (plotId != null) {
				getBannerListData(plotId);
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 切換了小區,刷新數據
		if (User.getCurrentUser().plotId != null) {
			// Falls back to "选择小区" when the plot has an id but no name.
			String title = User.getCurrentUser().plotName == null ? "选择小区" : User.getCurrentUser().plotName;
			tvHomeTitle.setText(title + "");

			String newplotId = User.getCurrentUser().plotId;
			// For example, with "A" cached and "B" now selected, the cache becomes "B" and banners
			// reload; coming back with "A" still selected sends no request.
			if (!newplotId.equals(plotId) && newplotId != null) {
				plotId = newplotId;
				getBannerListData(newplotId);
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// 停止自动轮播
		handler.removeCallbacks(bannerRunnable);
		super.onDestroy();
	}

	
	

	/**
	 * 从网络上获取首页轮播图数据
	 * 
	 * @param newplotId
	 */
	public <T> void getBannerListData(final String newplotId) {
		// The only request parameter is plotId. The type parameter T only types the callback, and
		// success works with a raw BaseData.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("plotId", newplotId);
		ApiClient.getCustomApiClient(this, HomeBean.class).customPostMethod("/plotapi/getPlotBannerList", params, new retrofit.Callback<BaseData<T>>() {

			// Failures are ignored, so the banners already on screen stay as they are.
			@Override
			public void failure(RetrofitError arg0) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void success(BaseData baseData, Response resp) {
				if (baseData != null) {
					// Status "1" means success; any other status shows the server's msg, and msg +
					// "" turns a null msg into the text "null".
					if (baseData.status.equals("1")) {
						// An empty or missing list leaves the old banners in place rather than
						// clearing them.
						if (baseData.data != null && baseData.data.list != null && baseData.data.list.size() > 0) {
							listData.clear();
							listData.addAll(baseData.data.list);
							adapter.notifyDataSetChanged();
							// A single banner gets neither an indicator refresh nor autoplay,
							// which matches getCount returning 1 for it.
							if (baseData.data.list.size() > 1) {
								homeIndicator.notifyDataSetChanged();
								// One autoplay loop only, however often the banners load.
								handler.removeCallbacks(bannerRunnable);
								handler.postDelayed(bannerRunnable, 3000);
							}
						}
					} else {
						Toast.makeText(NewHomeActivity.this, baseData.msg + "", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 距离新闻滚动
	 */
	public void initTopViewPager() {
		// Replaces ViewPager's private mScroller field through reflection so that page changes use
		// FixedSpeedScroller; if the field cannot be found, the exception is printed and the
		// default scroller stays.
		homeTopVp.setPageTransformer(true, new DepthPageTransformer());
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(homeTopVp.getContext(), new AccelerateInterpolator());
			mScroller.set(homeTopVp, scroller);
			// Overrides FixedSpeedScroller's 1500 ms default, so every page change takes 800 ms
			// whatever duration ViewPager asks for.
			scroller.setmDuration(800);
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new CommonPagerAdapter(this);
		homeTopVp.setAdapter(adapter);
		homeIndicator.setViewPager(homeTopVp);
	}

	/**
	 * 定义抽屉的动画
	 */
	private void initAnimation() {
		mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scales the menu from 0.75 when closed up to 1.0 when fully open, around the
				// canvas centre; at half open it is 0.5 * 0.25 + 0.75 = 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		};
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Idle restarts the 3000 ms countdown and dragging cancels it, so autoplay pauses while a
		// finger is on the banner; settling changes nothing.
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			handler.removeCallbacks(bannerRunnable);
			handler.postDelayed(bannerRunnable, 3000);
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			handler.removeCallbacks(bannerRunnable);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onClick(View v) {
		// One intent per click: the title opens plot selection, the location icon opens
		// TrafficActivity with the current title text, and the avatar toggles the sliding menu.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_home_title:
			intent.setClass(NewHomeActivity.this, SelectedHourseActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_location:
			intent.setClass(NewHomeActivity.this, TrafficActivity.class);
            intent.putExtra("title", tvHomeTitle.getText().toString());
            startActivity(intent);
			break;
		case R.id.iv_location_up:
			intent.setClass(NewHomeActivity.this, SelectedHourseActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_user_tx:
			toggle();
			break;
		}
	}

	/**
	 * Positions 0 to 7 follow the order of textList and imageList.
	 */
	private final class sgvHomeMiddleItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			switch (position) {
			case 0:// 缴费
				intent.setClass(NewHomeActivity.this, BillPayMoneyActivity.class);
				startActivity(intent);
				break;
			case 1:// 维修
				intent.setClass(NewHomeActivity.this, WYRepairActivity.class);
				startActivity(intent);
				break;
			case 2:// 通知公告
				intent.setClass(NewHomeActivity.this, NoticeActivity.class);
				startActivity(intent);
				break;
			case 3:// 小区介绍
				intent.putExtra("title", "小区介绍");
				intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
				startActivity(intent);
				break;
			case 4:// 满意度调查
				intent.setClass(NewHomeActivity.this, QuestionnaireActivity.class);
				startActivity(intent);
				break;
			case 5:// 其他诉求
				intent.setClass(NewHomeActivity.this, ComplaintAdviceActivity.class);
				startActivity(intent);
				break;
			case 6:// 邻里之间
				intent.setClass(NewHomeActivity.this, NeighborActivity.class);
				startActivity(intent);
				break;
			case 7:// 公共服务
				intent.setClass(NewHomeActivity.this, PublicServerActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Every position opens WYServerPublicListActivity; only the "title" extra differs.
	 */
	private final class sgvHomeNextItemListener implements AdapterView.OnItemClickListener {
	    @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
            case 0:// 月嫂
              intent.putExtra("title", nextTextList[0]);
              intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
              startActivity(intent);
              break;
            case 1:// 保姆
              intent.putExtra("title", nextTextList[1]);
              intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
              startActivity(intent);
              break;
            case 2:// 陪护
              intent.putExtra("title", nextTextList[2]);
              intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
              startActivity(intent);
              break;
            case 3:// 钟点工
                intent.putExtra("title", nextTextList[3]);
                intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
                startActivity(intent);
              break;
            case 4:// 清洁开荒
                intent.putExtra("title", nextTextList[4]);
                intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
                startActivity(intent);
              break;
            case 5:// 老人护理
                intent.putExtra("title", nextTextList[5]);
                intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
                startActivity(intent);
              break;
            case 6:// 病人陪护
                intent.putExtra("title", nextTextList[6]);
                intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
                startActivity(intent);
              break;
           case 7:// 管道疏通
                intent.putExtra("title", nextTextList[7]);
                intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
                startActivity(intent);
              break;
           case 8:// 家电维修
                intent.putExtra("title", nextTextList[8]);
                intent.setClass(NewHomeActivity.this, WYServerPublicListActivity.class);
                startActivity(intent);
              break;
            }
        }
    }

	
	/***************************************  banner *************************************/
	/**
	 * 首页banner适配器
	 */
	private class CommonPagerAdapter extends PagerAdapter implements IconPagerAdapter {
		private Context context;

		public CommonPagerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Reports 0 pages, 1 page, or Integer.MAX_VALUE pages for two or more banners, which
		 * allows endless forward swiping; instantiateItem folds positions back with a modulo.
		 */
		@Override
		public int getCount() {

			// 没有数据
			if (listData.size() == 0) {
				return 0;
			}
			// 一个数据
			if (listData.size() == 1)
				return 1;
			// 多个数据
			return Integer.MAX_VALUE;
		}

		/**
		 * The actual number of banners, unlike the virtual count from getCount.
		 */
		public int getRealCount() {
			return listData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after notifyDataSetChanged, so a new banner list replaces the old.
			return POSITION_NONE;
		}

		/**
		 * With an empty list this defers to the base class; otherwise the page view is removed
		 * from the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (listData.size() == 0) {
				super.destroyItem(container, position, object);
			} else {
				((ViewPager) container).removeView((View) object);
			}

		}

		/**
		 * Uses the View-container overload. For example, with 3 banners position 7 maps to 7 % 3 =
		 * 1, and uri and id come from that same bean, so the image and its click target always
		 * match.
		 */
		@SuppressWarnings({ "deprecation", "static-access" })
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView view = null;
			String uri = listData.get(position % listData.size()).image;
			String id = listData.get(position % listData.size()).id;
			// An empty image URI gets no view, so nothing is added and null is returned for that
			// page.
			if (!TextUtils.isEmpty(uri)) {
				view = new ImageView(context);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (!Tools.isNull(uri)) {
					if (uri.startsWith("http")){
						PicassoFactory.createPicasso(context).load(uri).placeholder(R.drawable.no_img_default_long)
						.error(R.drawable.no_img_default_long).into(view);
					} else {
						// A URI that does not start with "http" is treated as a server-relative
						// path and prefixed with the host.
						PicassoFactory.createPicasso(context).load(APP.getServerUrl() + uri).placeholder(R.drawable.no_img_default_long)
						.error(R.drawable.no_img_default_long).into(view);
					}
				}
				// Each page keeps its own banner id in its listener, so the tap opens that
				// banner's detail.
				view.setOnClickListener(new BannerClickListener(id));
				((ViewPager) container).addView(view);
			}
			return view;
		}

		@Override
		public int getIconResId(int index) {
			// Every page uses the same dot drawable, so the indicator shows uniform dots.
			return R.drawable.base_indicator_dots;
		}
	}

	/**
	 * banner点击事件监听器
	 *
	 */
	private final class BannerClickListener implements View.OnClickListener {
		/**
		 * Sent as the "id" extra to BannerDetailActivity, together with a fixed "千米新闻" title.
		 */
		private String id;

		public BannerClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(NewHomeActivity.this, BannerDetailActivity.class);
			intent.putExtra("title", "千米新闻");
			intent.putExtra("id", id);
			startActivity(intent);

		}
	}

	/**
	 * 自定义滚动速度，新闻滚动视图所使用
	 */
	public class FixedSpeedScroller extends Scroller {
		/**
		 * This is the default duration; initTopViewPager sets it to 800 ms right after installing
		 * the scroller.
		 */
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
	
	/**
	 * Stays true for two seconds after a back press; a second press inside that window exits.
	 */
	private boolean isBackPressed = false;

	/**
	 * 在两秒内再次点击返回按键退出
	 */
	private void doublePressBackToast() {
		// For example, a press at t=0 shows the toast and schedules a reset at t=2s, so a press at
		// t=1.5s calls appExit, and one at t=2.5s shows the toast again.
		if (!isBackPressed) {
			isBackPressed = true;
			TabToast.makeText(NewHomeActivity.this,"再次点击返回退出程序");
		} else {
			AppManager.getAppManager().appExit();
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isBackPressed = false;
			}
		}, 2 * 1000);
	}

	/**
	 * 点击返回按钮退出应用程序
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes an open menu first; only with the content showing does it go to the
		// double-press logic, and in both cases it returns false.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing()) {
				showContent();
			} else {
				doublePressBackToast();
			}
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to HomeMenuFragment, the fragment added in onCreate, but only when it
		// is first in the manager's list.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null && fragments.size() > 0) {
			if (fragments.get(0) instanceof HomeMenuFragment) {
				HomeMenuFragment menu = (HomeMenuFragment) fragments.get(0);
				menu.onActivityResult(requestCode, resultCode, data);
			}
			
		}
	}
}
