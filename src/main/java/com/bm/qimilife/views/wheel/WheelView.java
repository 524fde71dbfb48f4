/*
 * Custom view that draws rows from a WheelAdapter around a center band and changes the current
 * item as the finger drags vertically. onTouchEvent adds the drag to offset and steps currentItem
 * whenever it passes half a row, setCurrentItem wraps or clamps the index and notifies listeners,
 * and onDraw paints the rows shifted by offset. Row height is twice the text size, so setTextSize
 * changes both measurement and drawing.
 */
package com.bm.qimilife.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：中间一行是当前项（后面带单位），上下各两行；竖直拖动换项，可循环。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label = "";
	/** 拖动中当前项偏离中间的距离 */
	private float offset;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The default size is 16 sp converted to pixels.
		setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextSize(float size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 项数变少时（如换到小月）停在最后一项
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		// Cyclic mode also wraps negative indices: with 12 items, -1 becomes 11 and 12 becomes 0.
		// Otherwise the index is clamped to the ends.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Listeners fire only when the index actually changes, so setting the same item is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits four digits plus the label, which covers four-digit years.
		int width = (int) paint.measureText("0000" + label) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// Runs from -3 to 3, one row beyond each visible edge, so rows sliding in during a drag
		// are already drawn. Nothing is drawn when the adapter is empty.
		for (int i = -VISIBLE_ITEMS / 2 - 1; count > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.DKGRAY : Color.GRAY);
			String text = adapter.getItem(index) + (i == 0 ? label : "");
			// Subtracting half of ascent plus descent centers the glyphs vertically on the row's
			// middle.
			float baseline = centerY + i * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(text, getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = itemHeight();
			// 拖过半行就换一项；不循环时到头停住
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				// With a 32 px row, dragging down 20 px makes offset 20 > 16, so offset becomes
				// -12 and the previous item is shown. At the first item of a non-cyclic wheel the
				// loop stops and offset keeps growing until release.
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f && (cyclic || currentItem < count() - 1)) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops any leftover partial shift, snapping the wheel to the current item.
			offset = 0;
			invalidate();
			break;
		}
		// Always consumes the event so that moves and the release keep arriving here.
		return true;
	}
}
