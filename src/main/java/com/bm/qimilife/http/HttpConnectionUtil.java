/*
 * Reports whether the device has an active network that is currently connected. A missing active
 * network, or one not yet connected, gives false.
 */
package com.bm.qimilife.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpConnectionUtil {
	/** 判断是否有可用的网络连接 */
	public static boolean CheckInternetConn(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// 判断当前网络是否已经连接
		if (info == null || !info.isConnected()) {
			return false;
		}
		return true;
	}
}
