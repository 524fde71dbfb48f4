/*
 * Sets up year, month and day wheels found in a given view, and keeps the day wheel's range
 * matched to the chosen year and month through a change listener on the first two.
 * initDateTimePicker must run before getTime, and screenheight must be set before it for the text
 * to be scaled.
 */
package com.bm.qimilife.views.wheel;

import android.view.View;

import com.bm.qimilife.R;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择（R.layout.timepicker）。日数随年、月变化。
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	/** 屏幕高度，决定滚轮的字号；在 initDateTimePicker 之前设置 */
	public int screenheight;

	private final View view;
	private WheelView wv_year, wv_month, wv_day;

	public WheelMain(View view) {
		this.view = view;
	}

	/** month 从 0 起 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// Year wheel index 0 is START_YEAR, so 2015 becomes index 25.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day adapter must exist before its current item is set, because setCurrentItem does
		// nothing on an empty wheel.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		if (screenheight > 0) {
			// Integer division: a 1920 px screen gives 1920 / 100 = 19, times 3 = 57.
			float textSize = screenheight / 100 * 3;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The month wheel index is used directly as the zero-based Calendar month; for example,
		// year index 26 with month index 1 is February 2016, which gives 29 days.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/** 如 "2015-3-7" */
	public String getTime() {
		return (START_YEAR + wv_year.getCurrentItem()) + "-" + (wv_month.getCurrentItem() + 1) + "-"
				+ (wv_day.getCurrentItem() + 1);
	}
}
