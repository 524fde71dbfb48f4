/*
 * Parses year-month-day strings with one- or two-digit parts at midnight in the device's default
 * time zone; unparseable input gives 0 instead of throwing.
 */
package com.bm.qimilife.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtils {

	/** "2015-3-7" 转成毫秒，格式不对时为 0 */
	public static long dateToLongs(String date) {
		try {
			return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
