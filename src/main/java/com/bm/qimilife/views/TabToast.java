/*
 * Shows a short Toast with the given message in one call.
 */
package com.bm.qimilife.views;

import android.content.Context;
import android.widget.Toast;

public class TabToast {

	/** 直接显示一个短提示 */
	public static void makeText(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
