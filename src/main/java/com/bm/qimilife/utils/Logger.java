package com.bm.qimilife.utils;

import android.util.Log;

import com.bm.qimilife.APP;

public class Logger {
	public static void e(String tag, String e) {
		if (APP.getInstance().isDebug)
			Log.e(tag, e);
	}

	public static void v(String tag, String v) {
		if (APP.getInstance().isDebug)
			Log.v(tag, v);

	}

	public static void d(String tag, String d) {
		if (APP.getInstance().isDebug)
			Log.d(tag, d);
	}

	public static void i(String tag, String i) {
		if (APP.getInstance().isDebug)
			Log.i(tag, i);
	}

	public static void w(String tag, String w) {
		if (APP.getInstance().isDebug)
			Log.w(tag, w);
	}

}
