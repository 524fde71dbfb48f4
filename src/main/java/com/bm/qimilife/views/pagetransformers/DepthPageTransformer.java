/*
 * Positions from -1 to 0 keep the default values; beyond ±1 the page is hidden.
 */
package com.bm.qimilife.views.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：左边的页照常滑走；右边离开（或进来）的页留在原地，随距离淡出并缩小到 3/4。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		float scale = 1f;
		float alpha = 1f;
		float translationX = 0f;
		if (position < -1 || position > 1) {
			alpha = 0f;
		} else if (position > 0) {
			alpha = 1 - position;
			// Cancels the pager's own slide so the page stays in place. At position 0.5: alpha
			// 0.5, scale 0.75 + 0.25 * 0.5 = 0.875.
			translationX = -page.getWidth() * position;
			scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
		}
		// All four properties are set on every call, so values left over from an earlier position
		// are reset.
		page.setAlpha(alpha);
		page.setTranslationX(translationX);
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
