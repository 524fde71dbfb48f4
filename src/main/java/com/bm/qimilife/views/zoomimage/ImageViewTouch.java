/*
 * Zoomable, draggable image view that shows its drawable through two matrices: a fit-center base
 * rebuilt on every layout or new drawable, and a user matrix changed by pinch, double tap and
 * scroll. Every change goes through update, which combines the two, shifts the user matrix so the
 * image stays centered or edge-filling, and applies the result. getScale reads the user matrix's x
 * scale, so 1 means the plain fit-center view, and zoomTo clamps requests to the min and max
 * scale.
 */
package com.bm.qimilife.views.zoomimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动，单击交给 OnImageViewTouchSingleTapListener。
 * 图片先按 fit-center 摆好（基础矩阵），用户的缩放和平移记在另一个矩阵里。
 */
public class ImageViewTouch extends ImageView {

	/**
	 * Length of the double-tap zoom animation in milliseconds.
	 */
	private static final float DOUBLE_TAP_DURATION = 300f;

	private Matrix mBaseMatrix;
	private Matrix mSuppMatrix;
	/**
	 * Reused by displayMatrix on every call, so its contents are overwritten by the next call.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final Easing mEasing = new Cubic();
	private float mMaxScale = 3f;
	private float mMinScale = 1f;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnImageViewTouchSingleTapListener mSingleTapListener;

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed();
	}

	public ImageViewTouch(Context context) {
		super(context);
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		// MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is relative to the previous event, so it multiplies the current
				// scale.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls and taps.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mSingleTapListener != null) {
					mSingleTapListener.onSingleTapConfirmed();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 放大时双击还原，否则放大一倍（不超过最大倍数）
				float target = getScale() > mMinScale ? mMinScale : Math.min(mMaxScale, mMinScale * 2);
				zoomAnimated(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are previous minus current position, so negating them moves the
				// image with the finger. update then pulls it back inside the edges.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				update();
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	/** 用户缩放倍数，1 为 fit-center */
	float getScale() {
		// Reading only MSCALE_X works because the user matrix only ever receives uniform scales
		// and translations.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调用，那时矩阵还没建
		if (mSuppMatrix != null) {
			// A new drawable starts at the fit-center view with no user zoom.
			mSuppMatrix.reset();
			fitBase();
			update();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBase();
		update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// The gesture detector is skipped during a pinch, so the fingers do not also drag or tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(mMinScale, Math.min(mMaxScale, scale));
		// Applies the ratio to the current scale: at 2 with a request of 4, the clamp gives 3 and
		// the delta is 1.5 around the focus point.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		update();
	}

	private void zoomAnimated(final float target, final float centerX, final float centerY) {
		final long start = SystemClock.uptimeMillis();
		final float from = getScale();
		post(new Runnable() {
			@Override
			public void run() {
				// Time is capped at the duration, so the last frame is computed for exactly 300
				// ms; frames repost every 16 ms until then.
				float now = Math.min(DOUBLE_TAP_DURATION, SystemClock.uptimeMillis() - start);
				zoomTo((float) mEasing.easeOut(now, from, target - from, DOUBLE_TAP_DURATION), centerX, centerY);
				if (now < DOUBLE_TAP_DURATION) {
					postDelayed(this, 16);
				}
			}
		});
	}

	/** 基础矩阵：图片整张居中放进视图 */
	private void fitBase() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		// The base stays identity when there is no sized drawable or before the view has a width.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
			return;
		}
		float w = d.getIntrinsicWidth();
		float h = d.getIntrinsicHeight();
		// The smaller ratio fits the whole image: a 400x200 image in a 200x200 view gets 0.5, then
		// 50 px is added above and below.
		float scale = Math.min(getWidth() / w, getHeight() / h);
		mBaseMatrix.setScale(scale, scale);
		mBaseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
	}

	/** 比视图小的方向居中，比视图大的方向不留空边，然后应用矩阵 */
	private void update() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			displayMatrix().mapRect(rect);
			// The correction goes into the user matrix, so later gestures start from the corrected
			// position.
			mSuppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()),
					shift(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(displayMatrix());
	}

	private static float shift(float start, float end, int size) {
		// If the image fits inside, it is centered; for example, size 100 and span 10..60 gives 25
		// - 10 = 15, moving the span to 25..75.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// If the image is larger than the view, a gap at the start pulls it back; for example,
		// 20..220 shifts by -20.
		if (start > 0) {
			return -start;
		}
		// A gap at the end pushes the image forward; for example, -150..50 in 100 shifts by 50.
		// Otherwise there is no change.
		return end < size ? size - end : 0;
	}

	private Matrix displayMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// Post-concatenation applies the user zoom and pan after the fit-center placement, in view
		// coordinates.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}
}
