/*
 * Shows one icon per real page of a ViewPager whose adapter implements IconPagerAdapter, and marks
 * the current icon as selected. setViewPager installs this view as the pager's page listener and
 * builds the icons. Each callback is then passed on to the listener set with
 * setOnPageChangeListener, and onPageSelected also moves the selection.
 */
package com.bm.qimilife.views.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.qimilife.R;

/**
 * 轮播图下方的圆点：每个真实页一个图标，选中第 position % getRealCount() 个。
 * setViewPager 接管 ViewPager 的翻页监听，再转给 setOnPageChangeListener 设置的监听。
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener set on the pager directly, so other code registers here
		// instead.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		// The cast fails unless the pager's adapter implements IconPagerAdapter. setViewPager must
		// run first, because mViewPager is read here.
		IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
		int spacing = getResources().getDimensionPixelSize(R.dimen.indicator_spacing);
		for (int i = 0; i < adapter.getRealCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icon.setPadding(spacing, 0, spacing, 0);
			addView(icon);
		}
		select(mViewPager.getCurrentItem());
	}

	private void select(int position) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Maps a virtual position to an icon: with 3 icons, position 7 selects icon 1. With no
			// icons the loop never runs, so the modulo never divides by zero.
			getChildAt(i).setSelected(i == position % count);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
