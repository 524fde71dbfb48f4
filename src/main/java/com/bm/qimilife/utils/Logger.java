/*
 * Wrappers over android.util.Log that write only when the application instance's isDebug flag is
 * set. Otherwise every call is dropped, so no message reaches logcat in non-debug runs.
 */
package com.bm.qimilife.utils;

import android.util.Log;

import com.bm.qimilife.APP;

public class Logger {
	public static void e(String tag, String msg) {
		if (APP.getInstance().isDebug)
			Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (APP.getInstance().isDebug)
			Log.v(tag, msg);

	}

	public static void d(String tag, String msg) {
		if (APP.getInstance().isDebug)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (APP.getInstance().isDebug)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (APP.getInstance().isDebug)
			Log.w(tag, msg);
	}

}
