/*
 * Draws a TextView's text through a horizontal gradient that is dim at both ends and full text
 * color in the middle, so a bright band can be moved across it. onSizeChanged builds the gradient
 * for the current width and text color, setShimmerPercent stores a position and redraws, and
 * onDraw shifts the gradient by that position before the normal text drawing.
 */
package com.bm.qimilife.views.textanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 闪光文字：一道亮光从左到右扫过文字，位置由 Shimmer 按宽度的比例设置（布局前也可以设）。
 */
public class ShimmerTextView extends TextView {

	private LinearGradient mGradient;
	private final Matrix mMatrix = new Matrix();
	private float mShimmerPercent = -1;

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 到 1：亮光在文字上的位置；负数表示不闪 */
	public void setShimmerPercent(float percent) {
		mShimmerPercent = percent;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int color = getCurrentTextColor();
		// Keeps the RGB of the text color and replaces its alpha with 0x66, about 40% opacity.
		int faded = color & 0x00FFFFFF | 0x66000000;
		mGradient = new LinearGradient(-w, 0, 0, 0, new int[] { faded, color, faded }, new float[] { 0, 0.5f, 1 },
				Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mGradient != null && mShimmerPercent >= 0) {
			// The gradient spans -w..0 with its bright stop at -w/2, so shifting by percent × 2w
			// puts that stop at w × (2 × percent − 0.5); for example, 0.5 on a 200 px view puts it
			// at 100, the middle.
			mMatrix.setTranslate(mShimmerPercent * 2 * getWidth(), 0);
			mGradient.setLocalMatrix(mMatrix);
			getPaint().setShader(mGradient);
		} else {
			getPaint().setShader(null);
		}
		super.onDraw(canvas);
	}
}
