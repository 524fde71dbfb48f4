/*
 * Computes the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes.
 */
package com.bm.qimilife.wxapi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微信支付签名用的 MD5
 */
public class MD5Weixin {

	/** 字符串（UTF-8）的 MD5，小写十六进制 */
	public static String MD5Encode(String origin) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(origin.getBytes(StandardCharsets.UTF_8))) {
				// %02x on a byte prints it unsigned with a leading zero, so the 16 digest bytes
				// give 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
