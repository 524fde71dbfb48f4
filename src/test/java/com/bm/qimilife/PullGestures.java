/*
 * Builds a finger drag out of MotionEvents and sends it through dispatchTouchEvent, so the view's
 * own touch logic decides whether to refresh. pullDown drags straight away. pullUp first selects
 * the last list row, then measures and lays out the view again at its current bounds, so the
 * scroll takes effect before the upward drag. Both go through drag, which builds the event
 * sequence, and send, which recycles each event after sending it.
 */
package com.bm.qimilife;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Drags a laid-out pull-to-refresh view as a finger does, so that its own touch handling runs:
 * pullDown from the top of its list, pullUp after scrolling the list to its end. The refresh
 * listener is called during the call; the loads it starts still need the main looper run.
 */
public final class PullGestures {

	private PullGestures() {
	}

	public static void pullDown(PullToRefreshBase<?> view) {
		drag(view, 1);
	}

	public static void pullUp(PullToRefreshBase<?> view) {
		AbsListView list = (AbsListView) view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		drag(view, -1);
	}

	/** A slow 200dp drag from the middle, down (1) or up (-1), in ten moves. */
	private static void drag(View view, int direction) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// At hdpi density 1.5 the drag spans 300 pixels: each of the ten moves adds 30, 20 ms
		// apart, and UP lands at the full distance 220 ms after DOWN.
		float distance = direction * 200 * view.getResources().getDisplayMetrics().density;
		long down = SystemClock.uptimeMillis();
		send(view, down, down, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			send(view, down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + distance * i / 10);
		}
		send(view, down, down + 220, MotionEvent.ACTION_UP, x, y + distance);
	}

	private static void send(View view, long downTime, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
