/*
 * Shows the neighbourhood section as six swipeable fragment pages under a row of tab labels, with
 * a title-bar button that opens NeighborPublishInfoActivity for a result. onCreate runs findViews,
 * init and addListeners in that order; initViewPager builds the page list, which the inner adapter
 * and onActivityResult both read. The field which holds the current page index and is written from
 * two paths: onClick moves the pager when a tab is tapped, and onPageSelected restyles the tabs
 * whenever a page is shown by tap or swipe. Results from the publish screen are handed on to the
 * page fragments.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.fragment.NeighborActionFragment;
import com.bm.qimilife.fragment.NeighborBuildFragment;
import com.bm.qimilife.fragment.NeighborHelpFragment;
import com.bm.qimilife.fragment.NeighborHouserFragment;
import com.bm.qimilife.fragment.NeighborLoveFragment;
import com.bm.qimilife.fragment.PublicServerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻里之间
 */
public class NeighborActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Tab labels; onClick fixes the page each one opens: love 0, build 1, action 2, help 3, old 4,
	 * cdys 5. tv_setting is the title-bar button that opens the publish screen.
	 */
	private TextView tv_neighbor_love, tv_neighbor_build, tv_neighbor_action, tv_neighbor_help, tv_setting, tvNeighborCdys, tvNeighborOld;
	private ViewPager vp_neighbor;
	private List<Fragment> fragments;
	private NeighborBuildFragment buildFragment;
	private NeighborActionFragment actionFragment;
	private NeighborHelpFragment helpFragment;
	private NeighborHouserFragment houserFragment;
	private NeighborLoveFragment loveFragment;

	private PublicServerFragment publicServerFragment;
	/**
	 * Index of the page last chosen, 0 to 5; it starts at 0 to match the pager's first page, so
	 * tapping the first tab at start does nothing.
	 */
	private int which = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbor);
		// findViews must run first, since init and addListeners dereference the views it looks up.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		tv_neighbor_love = (TextView) findViewById(R.id.tv_neighbor_love);
		tv_neighbor_build = (TextView) findViewById(R.id.tv_neighbor_build);
		tv_neighbor_action = (TextView) findViewById(R.id.tv_neighbor_action);
		tv_neighbor_help = (TextView) findViewById(R.id.tv_neighbor_help);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		vp_neighbor = (ViewPager) findViewById(R.id.vp_neighbor);
		tvNeighborCdys = (TextView) findViewById(R.id.tv_neighbor_cdys);
		tvNeighborOld = (TextView) findViewById(R.id.tv_neighbor_old);
	}

	@Override
	public void init() {
		initViewPager();

		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("邻里之间");

		tv_setting.setText("发布信息");
	}

	/**
	 * Builds the six pages and attaches the adapter; fragments must be filled before setAdapter
	 * because the adapter reads the list for its count and items.
	 */
	public void initViewPager() {
		fragments = new ArrayList<Fragment>();
		loveFragment = new NeighborLoveFragment();
		buildFragment = new NeighborBuildFragment();
		actionFragment = new NeighborActionFragment();
		helpFragment = new NeighborHelpFragment();
		houserFragment = new NeighborHouserFragment();
		publicServerFragment = new PublicServerFragment();

		// The order of adds fixes the page indices used by onClick and onPageSelected;
		// houserFragment is page 4 (tv_neighbor_old) and publicServerFragment is page 5
		// (tv_neighbor_cdys).
		fragments.add(loveFragment);
		fragments.add(buildFragment);
		fragments.add(actionFragment);
		fragments.add(helpFragment);
		fragments.add(houserFragment);
		fragments.add(publicServerFragment);

		NeighborAdapter adapter = new NeighborAdapter(this.getSupportFragmentManager());
		vp_neighbor.setAdapter(adapter);

		initControlFragmentLoader();
	}

	public void initControlFragmentLoader() {
		// With six pages, a limit of 6 exceeds the five neighbours any page can have, so every
		// fragment stays alive once created instead of being torn down as the user moves away.
		vp_neighbor.setOffscreenPageLimit(6);
	}

	@Override
	public void addListeners() {
		tv_neighbor_love.setOnClickListener(NeighborActivity.this);
		tv_neighbor_build.setOnClickListener(NeighborActivity.this);
		tv_neighbor_action.setOnClickListener(NeighborActivity.this);
		tv_neighbor_help.setOnClickListener(NeighborActivity.this);
		tvNeighborCdys.setOnClickListener(this);

		// The activity itself hears page changes, so a swipe updates which and the tab backgrounds
		// the same way a tap does.
		vp_neighbor.setOnPageChangeListener(NeighborActivity.this);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		iv_back.setOnClickListener(this);

		tv_setting.setOnClickListener(this);
		tvNeighborOld.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_neighbor_love:
				// Skips the call when the page is already shown; e.g. with which at 2, tapping the
				// action tab does nothing, while tapping love sets which to 0 and smooth-scrolls
				// to page 0, which then fires onPageSelected(0).
				if (which != 0) {
					which = 0;
					vp_neighbor.setCurrentItem(0, true);
				}
				break;
			case R.id.tv_neighbor_build:
				if (which != 1) {
					which = 1;
					vp_neighbor.setCurrentItem(1, true);
				}
				break;
			case R.id.tv_neighbor_action:
				if (which != 2) {
					which = 2;
					vp_neighbor.setCurrentItem(2, true);
				}
				break;
			case R.id.tv_neighbor_help:
				if (which != 3) {
					which = 3;
					vp_neighbor.setCurrentItem(3, true);
				}
				break;
			case R.id.tv_neighbor_old:
				if (which != 4) {
					which = 4;
					vp_neighbor.setCurrentItem(4, true);
				}
				break;
			case R.id.tv_neighbor_cdys: {
				if (which != 5) {
					which = 5;
					vp_neighbor.setCurrentItem(5, true);
				}

				break;
			}
			case R.id.iv_back_operate:
				finish();
				break;

			case R.id.tv_setting:                //发布信息
			{
				Intent intent = new Intent(NeighborActivity.this,
						NeighborPublishInfoActivity.class);
				// Request code 0. The result comes back through onActivityResult below.
				startActivityForResult(intent, 0);
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * The only place the tab backgrounds change; each case marks its own tab selected and resets
	 * the other five. The first tab uses the plain bg drawables, the middle four the middle
	 * drawables and the last the right drawables, so a tab added here needs the drawable for its
	 * position.
	 */
	@Override
	public void onPageSelected(int index) {
		switch (index) {
			case 0:
				which = 0;
				tv_neighbor_love.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
				tv_neighbor_build.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_action.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_help.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborOld.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
				break;
			case 1:
				which = 1;
				tv_neighbor_love.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_neighbor_build.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
				tv_neighbor_action.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_help.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborOld.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
				break;
			case 2:
				which = 2;
				tv_neighbor_love.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_neighbor_build.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_action.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
				tv_neighbor_help.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborOld.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
				break;
			case 3:
				which = 3;
				tv_neighbor_love.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_neighbor_build.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_action.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_help.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
				tvNeighborOld.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
				break;
			case 4:
				which = 4;
				tv_neighbor_love.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_neighbor_build.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_action.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_help.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborOld.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
				tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
				break;
			case 5:
				which = 5;
				tv_neighbor_love.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_neighbor_build.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_action.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_neighbor_help.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborOld.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
				break;
		}
	}

	/**
	 * Feeds the fixed fragment list to the pager; because FragmentPagerAdapter keeps its fragments
	 * in the FragmentManager, getItem is asked only for a page that has no fragment there yet.
	 */
	private final class NeighborAdapter extends FragmentPagerAdapter {

		public NeighborAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// After initViewPager the list has six entries, so any position from 0 to 5 maps
			// straight to its fragment.
			return fragments == null ? null : fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}

	/**
	 * Forwards the result to each page fragment only when resultCode is not RESULT_OK; it relies
	 * on fragments having been filled during onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every page gets the result, so the page of the posted type reloads; the booking page 5 ignores it.
		if (resultCode != RESULT_OK) {
			for (Fragment fragment : fragments) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
