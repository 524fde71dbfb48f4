/*
 * Holds two children: the menu, added at index 0 so it draws first, and the content above it.
 * Opening and closing animate mPercentOpen, and setPercentOpen turns it into translations. The
 * content moves right by percent * menuWidth, and the menu slides in from -menuWidth *
 * mScrollScale. drawChild adds an optional canvas transform, a fade over the menu and a shadow at
 * the content's left edge. Touches open the menu with a rightward swipe and close it with a
 * leftward swipe or a tap on the visible content strip.
 */
package com.bm.qimilife.views.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：菜单（behind）铺在下面，内容（above）盖在上面；打开时内容向右滑开，露出左边的菜单，
 * 只留 behindOffset 宽的一条。菜单打开时点那一条或向左划关闭；TOUCHMODE_FULLSCREEN 时在内容上向右划打开。
 */
public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mContent, mMenu;
	/**
	 * mMode is only stored and returned; mTouchModeAbove decides whether a rightward swipe may
	 * open the menu.
	 */
	private int mMode = LEFT, mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mShadowWidth, mBehindOffset;
	private Drawable mShadow;
	private float mFadeDegree, mScrollScale;
	private CanvasTransformer mTransformer;
	private boolean mMenuShowing;
	/** 0 关闭到 1 全开，画面随动画走；mMenuShowing 立刻变 */
	private float mPercentOpen;
	private ValueAnimator mAnimator;
	private float mDownX, mDownY;
	/**
	 * True while a touch that began on the visible content strip of an open menu may still end as
	 * a tap that closes it.
	 */
	private boolean mTapToClose;
	private final int mTouchSlop;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view);
	}

	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		addView(view, 0);
		// A menu set while closed starts invisible; setMenuShowing makes it visible before
		// opening.
		view.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** 只有左菜单，没有辅菜单 */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		setMenuShowing(!mMenuShowing);
	}

	private void setMenuShowing(boolean showing) {
		// The flag flips at once while the animation runs from the current percent, so reversing
		// mid-animation continues from where it is.
		mMenuShowing = showing;
		if (mMenu != null && showing) {
			mMenu.setVisibility(VISIBLE);
		}
		if (mAnimator != null) {
			// Cancels the previous animator so two animators never write mPercentOpen at the same
			// time.
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, showing ? 1f : 0f);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setPercentOpen(float percent) {
		mPercentOpen = percent;
		int menuWidth = getMenuWidth();
		if (mContent != null) {
			mContent.setTranslationX(percent * menuWidth);
		}
		if (mMenu != null) {
			// Example: width 1080 and behind offset 200 give menuWidth 880. With scroll scale
			// 0.25, the closed menu sits at -220; half open it sits at -110 while the content is
			// at 440.
			mMenu.setTranslationX(-(1 - percent) * menuWidth * mScrollScale);
			// Hidden only once fully closed and still meant to be closed, so a reopen started
			// during a close is not hidden.
			if (percent == 0 && !mMenuShowing) {
				mMenu.setVisibility(INVISIBLE);
			}
		}
		invalidate();
	}

	private int getMenuWidth() {
		// Clamped at 0 when the behind offset exceeds the width.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null) {
			mContent.layout(0, 0, r - l, b - t);
		}
		if (mMenu != null) {
			mMenu.layout(0, 0, mMenu.getMeasuredWidth(), b - t);
		}
		// Reapplies the translations because menuWidth depends on the new width.
		setPercentOpen(mPercentOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mMenu) {
			boolean result = super.drawChild(canvas, child, drawingTime);
			// 内容左边缘的阴影
			if (child == mContent && mShadow != null && mPercentOpen > 0) {
				int left = (int) mContent.getTranslationX();
				// The shadow spans mShadowWidth px to the left of the content's translated edge.
				mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
				mShadow.draw(canvas);
			}
			return result;
		}
		// Save and restore limit the transformer's changes to the menu's drawing.
		canvas.save();
		if (mTransformer != null) {
			mTransformer.transformCanvas(canvas, mPercentOpen);
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		// 未全开时菜单上蒙一层黑
		int alpha = (int) (mFadeDegree * (1 - mPercentOpen) * 255);
		// The fill covers the whole canvas, but the content draws on top afterwards, so only the
		// exposed menu is darkened. A degree of 0.35 at half open gives alpha (int)(0.35 * 0.5 *
		// 255) = 44.
		if (alpha > 0) {
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 打开时按在内容那一条上：交给自己，抬起时关闭
			mTapToClose = mMenuShowing && mContent != null && mDownX >= mContent.getTranslationX();
			// Returning true on the down event sends the rest of the gesture to onTouchEvent.
			return mTapToClose;
		case MotionEvent.ACTION_MOVE:
			return swipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			swipe(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTapToClose) {
			showContent();
		}
		// Always consumes the event, so once this view handles the down it receives the following
		// moves and the up.
		return true;
	}

	/** 横向划过门槛：向右打开，向左关闭。门槛比子 View 的大，子 View（如 ViewPager）先要了手势时轮不到这里 */
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// Needs more than twice the slop horizontally and more horizontal than vertical movement.
		// With a slop of 16, dx 40 and dy 10 pass; dx 30 does not.
		if (Math.abs(dx) <= 2 * mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		if (dx > 0 && !mMenuShowing && mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			showMenu();
		} else if (dx < 0 && mMenuShowing) {
			showContent();
		} else {
			return false;
		}
		// A swipe clears the tap flag, so the up event does not close the menu a second time.
		mTapToClose = false;
		return true;
	}
}
