/*
 * Shows the user's coupons as three DiscountFragment pages in a ViewPager, created with the
 * arguments "1", "2" and "3". Three header tabs jump to pages 0 to 2 with a smooth scroll.
 * onPageSelected swaps the tab backgrounds so the current page's tab looks selected, whether the
 * page changed by tap or by swipe. init fills the fragments list before the adapter is set, and
 * the adapter reads the list on every call.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.fragment.DiscountFragment;

import java.util.ArrayList;
import java.util.List;

/** 我的优惠券页面*/

public class MyDiscountJuanActivity extends BaseActivity implements OnClickListener,
		OnPageChangeListener {
	private TextView tvNeighborLove;
	private TextView tvNeighborBuild;
	private TextView tvNeighborCdys;
	private Fragment discountFragment1;
	private Fragment discountFragment2;
	private Fragment discountFragment3;
	private ViewPager vpNeighbor;
	/**
	 * Page order is tab order: indexes 0, 1 and 2 match tvNeighborLove, tvNeighborBuild and
	 * tvNeighborCdys in onClick and onPageSelected.
	 */
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_discount);
		findViews();
		init();
		addListeners();

	}
	@Override
	public void findViews() {
		tvNeighborLove = (TextView) findViewById(R.id.tv_neighbor_love);
		tvNeighborBuild = (TextView) findViewById(R.id.tv_neighbor_build);
		tvNeighborCdys = (TextView) findViewById(R.id.tv_neighbor_cdys);
		vpNeighbor = (ViewPager) findViewById(R.id.vp_neighbor);

	}
	@Override
	public void init() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTitle.setText("我的优惠劵");
		fragments = new ArrayList<Fragment>();
		discountFragment1 = DiscountFragment.newInstance("1");
		discountFragment2 = DiscountFragment.newInstance("2");
		discountFragment3 = DiscountFragment.newInstance("3");
		fragments.add(discountFragment1);
		fragments.add(discountFragment2);
		fragments.add(discountFragment3);

		DiscountPagerAdapter adapter = new DiscountPagerAdapter(getSupportFragmentManager());
		vpNeighbor.setAdapter(adapter);
	
		initControlFragmentLoader();
	}
	public void initControlFragmentLoader() {
		// With three pages, a limit of 3 covers both neighbours of any page. No page is dropped,
		// so each fragment keeps its loaded state while the user switches.
		vpNeighbor.setOffscreenPageLimit(3); //加载相邻三个Fragment
	}
	@Override
	public void addListeners() {
		tvNeighborLove.setOnClickListener(this);
		tvNeighborBuild.setOnClickListener(this);
		tvNeighborCdys.setOnClickListener(this);
		vpNeighbor.setOnPageChangeListener(this);
		
		// 返回
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back_operate);
		ivBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_neighbor_love:
			// Tapping a tab only moves the pager; the highlight changes afterwards in
			// onPageSelected.
			vpNeighbor.setCurrentItem(0, true);
			break;
		case R.id.tv_neighbor_build:
			vpNeighbor.setCurrentItem(1, true);
			break;
		case R.id.tv_neighbor_cdys:
			vpNeighbor.setCurrentItem(2, true);
			break;
		case R.id.iv_back_operate:
			this.finish();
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
		switch (position) {
		case 0:
			tvNeighborLove.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
			tvNeighborBuild.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
			tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;
		case 1:
			tvNeighborLove.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tvNeighborBuild.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
			tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;
		case 2:
			tvNeighborLove.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tvNeighborBuild.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
			tvNeighborCdys.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
			break;
		}
	}
	private final class DiscountPagerAdapter extends FragmentPagerAdapter {
		public DiscountPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public Fragment getItem(int position) {
			// Guards against a null list. init fills the list before setAdapter, so getItem only
			// receives positions below getCount.
			return fragments == null ? null : fragments.get(position);
		}
	
		@Override
		public int getCount() {
			return null == fragments ? 0 : fragments.size();
		}
	}
}
