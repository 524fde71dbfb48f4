/*
 * Shows three order-list fragments (awaiting payment, awaiting receipt, received) in a ViewPager
 * under three tab labels. Tab clicks and page swipes both keep which and the tab backgrounds in
 * step. A header button labelled "select all" toggles a separate 0/1 flag for each fragment and
 * passes it to the current fragment's selectAll. Fragments can update the tab counts through
 * setPaymentNum. Activity results other than RESULT_OK are forwarded to the fragment on the
 * current page.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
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
import com.bm.qimilife.fragment.FinishGetGoodsFragment;
import com.bm.qimilife.fragment.OrderNoGetGoodsFragment;
import com.bm.qimilife.fragment.OrderNoPaymentFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity extends BaseActivity implements
		OnClickListener, OnPageChangeListener {

	private TextView tv_order_wait_pay;

	/**
	 * The order 0, 1, 2 matches the tab positions and the type values of setPaymentNum.
	 */
	private List<Fragment> fragments;
	private OrderNoPaymentFragment noPayment;
	private OrderNoGetGoodsFragment noGetGoods;
	private FinishGetGoodsFragment finishGetGoods;

	private ViewPager vp_order;
	/**
	 * Index of the highlighted tab; tab clicks skip their work when it already matches.
	 */
	private int which = 0;

	private TextView tv_wait_get_thing;
	private TextView tv_finish_get_thing;
	private TextView tv_setting;

	/**
	 * The select-all states for pages 0, 1 and 2 are kept separately, so switching pages keeps
	 * each page's state.
	 */
	private int selectCheck = 0;
	private int selectCheckSecond = 0;
	private int selectCheckThird = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manager);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		vp_order = (ViewPager) findViewById(R.id.vp_order);
		tv_order_wait_pay = (TextView) findViewById(R.id.tv_order_wait_pay);
		tv_wait_get_thing = (TextView) findViewById(R.id.tv_wait_get_thing);
		tv_finish_get_thing = (TextView) findViewById(R.id.tv_finish_get_thing);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("我的订单");
		// The select-all button starts hidden.
		tv_setting.setVisibility(View.GONE);
		tv_setting.setText("全选");
		// With only three pages, a limit of 3 keeps every fragment alive while paging.
		vp_order.setOffscreenPageLimit(3);
		initViewPager();
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate))
				.setOnClickListener(this);
		tv_order_wait_pay.setOnClickListener(this);
		tv_wait_get_thing.setOnClickListener(this);
		tv_finish_get_thing.setOnClickListener(this);
		vp_order.setOnPageChangeListener(this);
		tv_setting.setOnClickListener(this);
	}

	public void initViewPager() {
		fragments = new ArrayList<Fragment>();
		noPayment = new OrderNoPaymentFragment();
		noGetGoods = new OrderNoGetGoodsFragment();
		finishGetGoods = new FinishGetGoodsFragment();
		fragments.add(noPayment);
		fragments.add(noGetGoods);
		fragments.add(finishGetGoods);
		OrderAdapter adapter = new OrderAdapter(getSupportFragmentManager());
		vp_order.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_wait_pay:
			// Tapping the already active tab does nothing.
			if (which != 0) {
				which = 0;
				// Changing the page also triggers onPageSelected, which sets the same backgrounds
				// again.
				vp_order.setCurrentItem(0, true);
				tv_order_wait_pay
						.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
				tv_wait_get_thing
						.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_finish_get_thing
						.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			}
			break;

		case R.id.tv_wait_get_thing:
			if (which != 1) {
				which = 1;
				vp_order.setCurrentItem(1, true);
				tv_order_wait_pay
						.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_wait_get_thing
						.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
				tv_finish_get_thing
						.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			}
			break;

		case R.id.tv_finish_get_thing:
			if (which != 2) {
				which = 2;
				vp_order.setCurrentItem(2, true);
				tv_order_wait_pay
						.setBackgroundResource(R.drawable.notice_top_title_bg_default);
				tv_wait_get_thing
						.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
				tv_finish_get_thing
						.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
			}
			break;

		case R.id.iv_back_operate:
			finish();
			break;
		//全选
		case R.id.tv_setting:
			// The flag of the page currently shown is toggled and passed on. For example, the
			// first tap sends 1 and the second sends 0.
			int index = vp_order.getCurrentItem();
			Fragment fragment = fragments.get(index);
			if (fragment instanceof OrderNoPaymentFragment) {
				if (selectCheck == 0) {
					selectCheck = 1;
				} else {
					selectCheck = 0;
				}
				((OrderNoPaymentFragment) fragment).selectAll(selectCheck);
			}else if(fragment instanceof OrderNoGetGoodsFragment) {
				if (selectCheckSecond == 0) {
					selectCheckSecond = 1;
				} else {
					selectCheckSecond = 0;
				}
				((OrderNoGetGoodsFragment) fragment).selectAll(selectCheckSecond);
			}else if(fragment instanceof FinishGetGoodsFragment) {
				if (selectCheckThird == 0) {
					selectCheckThird = 1;
				} else {
					selectCheckThird = 0;
				}
				((FinishGetGoodsFragment) fragment).selectAll(selectCheckThird);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Serves the fragments list by position; if the list is null it reports zero pages.
	 */
	private final class OrderAdapter extends FragmentPagerAdapter {

		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments == null ? null : fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps which and the tab backgrounds correct after a swipe, so later tab clicks check against
	 * the right index.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			which = 0;
			tv_order_wait_pay
					.setBackgroundResource(R.drawable.notice_top_title_bg_selected);
			tv_wait_get_thing
					.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
			tv_finish_get_thing
					.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;

		case 1:
			which = 1;
			tv_order_wait_pay
					.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tv_wait_get_thing
					.setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
			tv_finish_get_thing
					.setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
			break;

		case 2:
			which = 2;
			tv_order_wait_pay
					.setBackgroundResource(R.drawable.notice_top_title_bg_default);
			tv_wait_get_thing
					.setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
			tv_finish_get_thing
					.setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Type 0, 1 or 2 selects the tab whose count label is rewritten, so (1, "3") shows "待收货(3)".
	 * Any other type is ignored.
	 */
	public void setPaymentNum(int type, String nums) {
		switch (type) {
		case 0:
			tv_order_wait_pay.setText("待付款(" + nums + ")");
			break;

		case 1:
			tv_wait_get_thing.setText("待收货(" + nums + ")");
			break;

		case 2:
			tv_finish_get_thing.setText("已收货(" + nums + ")");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results other than RESULT_OK are forwarded, and only to the fragment on the current
		// page.
		if (resultCode != RESULT_OK) {
			int index = vp_order.getCurrentItem();
			Fragment fragment = fragments.get(index);
			if (fragment instanceof OrderNoPaymentFragment) {
				((OrderNoPaymentFragment) fragment).onActivityResult(
						requestCode, resultCode, data);
			}else if(fragment instanceof OrderNoGetGoodsFragment) {
				((OrderNoGetGoodsFragment) fragment).onActivityResult(
						requestCode, resultCode, data);
			}
			else if(fragment instanceof FinishGetGoodsFragment) {
				((FinishGetGoodsFragment) fragment).onActivityResult(
						requestCode, resultCode, data);
			}
		}
	}
}
