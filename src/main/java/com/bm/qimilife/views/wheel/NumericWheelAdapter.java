/*
 * Wheel adapter that serves the integers from min to max inclusive as strings, indexed from zero.
 */
package com.bm.qimilife.views.wheel;

/**
 * 从 min 到 max 的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int min;
	private final int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		// Index 0 maps to min and any index out of range yields null; for example, min 1 and max
		// 12 give 12 items, "1" to "12".
		return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
	}
}
