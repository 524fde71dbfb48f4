/*
 * Stand-in for ShareSDK, an outside sign-in service (QQ, WeChat, Weibo) that cannot be had here:
 * no account is ever signed in, so every platform answers showUser with an error (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** 没有要初始化的服务 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
