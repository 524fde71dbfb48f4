/*
 * ViewPager that stops intercepting touches while the current page's image is zoomed past 1, so
 * the image gets the drags, and otherwise defers to the normal paging logic.
 */
package com.bm.qimilife.views.zoomimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片浏览的 ViewPager：当前页（tag 为 "imageView#" + 位置的 ImageViewTouch）放大时不翻页，手势交给图片拖动。
 */
public class ImageViewTouchViewPager extends ViewPager {

	public ImageViewTouchViewPager(Context context) {
		super(context);
	}

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Page views must be tagged "imageView#" plus their position for this lookup to find them;
		// without a match, paging works as normal.
		View current = findViewWithTag("imageView#" + getCurrentItem());
		if (current instanceof ImageViewTouch && ((ImageViewTouch) current).getScale() > 1f) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 双指缩放时 ViewPager 可能找不到第一根手指的索引
			return false;
		}
	}
}
