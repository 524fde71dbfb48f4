/*
 * Measures to the offered width and derives the height from the drawable's aspect ratio.
 */
package com.bm.qimilife.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满，高度按图片的宽高比
 */
public class CustomSelfFitImageView extends ImageView {

	public CustomSelfFitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// With no drawable, or a drawable of unknown width, measuring falls back to the normal
		// ImageView path.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer math: a width of 1080 and a 400x300 drawable give 1080 * 300 / 400 = 810.
		setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	}
}
