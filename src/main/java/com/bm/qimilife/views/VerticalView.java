/*
 * A ViewGroup that pages its children vertically by scrolling itself. Each child is sized to the
 * whole view and laid out one height below the previous one, and the scroll offset picks the
 * visible page. Touches go to the children until a vertical move passes the touch slop. After
 * that, onTouchEvent drags the content, and on release snapToPage animates to a page and updates
 * mCurrentPage.
 */
package com.bm.qimilife.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 竖向翻页：每个子 View 占满整个控件，上下排开；上划翻到下一页，下划回上一页（划过 1/4 屏即翻），
 * 翻到新页时通知 OnAppPageChangeListener。
 */
public class VerticalView extends ViewGroup {

	private ValueAnimator mAnimator;
	/**
	 * Index of the page last snapped to. Its scroll target is mCurrentPage * height.
	 */
	private int mCurrentPage;
	private float mDownY, mLastY;
	private boolean mDragging;
	private final int mTouchSlop;
	private OnAppPageChangeListener mListener;

	public interface OnAppPageChangeListener {
		void onAppPageSelected(int position);
	}

	public VerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnAppPageChangeListener(OnAppPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		if (changed) {
			// On a size change, keeps the same page in view at the new height.
			scrollTo(0, mCurrentPage * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			// A new touch stops any snap in progress, so the finger takes over from the current
			// offset.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向移动过门槛才接管，页上的按钮照常能点
			mDragging = Math.abs(ev.getY() - mDownY) > mTouchSlop;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive dy and scrolls down. The clamp keeps the offset
			// between 0 and (count - 1) * height, for example 0..1600 for 3 pages of 800.
			int dy = (int) (mLastY - ev.getY());
			mLastY = ev.getY();
			int max = (getChildCount() - 1) * getHeight();
			scrollTo(0, Math.max(0, Math.min(max, getScrollY() + dy)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = mDownY - ev.getY();
			int page = mCurrentPage;
			// Compares the total distance since the down event with a quarter of the height
			// (integer division). At a height of 800, a move of more than 200 px up goes one page
			// forward. A gesture moves at most one page.
			if (moved > getHeight() / 4) {
				page++;
			} else if (-moved > getHeight() / 4) {
				page--;
			}
			snapToPage(Math.max(0, Math.min(getChildCount() - 1, page)));
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		mAnimator = ValueAnimator.ofInt(getScrollY(), page * getHeight());
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
		// The listener is told at once, before the 300 ms animation ends, and only when the page
		// actually changes.
		if (page != mCurrentPage) {
			mCurrentPage = page;
			if (mListener != null) {
				mListener.onAppPageSelected(page);
			}
		}
	}
}
