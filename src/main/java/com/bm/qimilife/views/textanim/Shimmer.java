/*
 * Drives a ShimmerTextView's shimmer percent from 0 to 1 over 1500 ms, repeating without end. The
 * animator is cancelled when the view detaches from its window.
 */
package com.bm.qimilife.views.textanim;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 让 ShimmerTextView 一遍遍地闪：每 1.5 秒扫过一次，View 离开窗口时停下。
 */
public class Shimmer {

	public void start(final ShimmerTextView view) {
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1500);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setShimmerPercent((Float) animation.getAnimatedValue());
			}
		});
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			// Attaching again does not restart the animation. Each start call builds its own
			// animator and listener.
			@Override
			public void onViewDetachedFromWindow(View v) {
				animator.cancel();
			}
		});
		animator.start();
	}
}
