/*
 * Replaces the height spec with AT_MOST Integer.MAX_VALUE >> 2, the largest size a MeasureSpec
 * holds. GridView then measures every row and takes their full height.
 */
package com.bm.qimilife.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的网格：高度撑开到放下所有格子，放在 ScrollView 里用。
 */
public class CustomGirdView extends GridView {

	public CustomGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
