/*
 * String checks for null-or-empty and for the mobile number format.
 */
package com.bm.qimilife.utils;

import java.util.regex.Pattern;

public class Tools {

	/**
	 * Eleven digits, starting with 1 and with a second digit from 3 to 9. "13912345678" passes;
	 * "12912345678" fails on the second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null 或空字符串 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** 11 位手机号 */
	public static boolean isValidedMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
