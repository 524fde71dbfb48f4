/*
 * Contract for easing curves that map a current time within a duration to a value between a start
 * value and start plus change.
 */
package com.bm.qimilife.views.zoomimage;

public interface Easing {
	public double easeOut(double currentTime, double startValue, double changeInValue,
			double totalDuration);
	public double easeIn(double currentTime, double startValue, double changeInValue,
			double totalDuration);
	public double easeInOut(double currentTime, double startValue, double changeInValue,
			double totalDuration);
}
