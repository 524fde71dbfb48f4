/*
 * Returns the given URL unchanged.
 */
package com.bm.qimilife.utils;

public class ShortUrlHelper {

	/** 没有短链接服务，原样返回 */
	public static String createShortUrl(String url) {
		return url;
	}
}
