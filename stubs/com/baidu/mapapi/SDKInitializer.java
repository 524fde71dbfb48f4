/*
 * Stand-in for Baidu map's SDKInitializer, an outside map service that cannot be had here:
 * there is no map engine to set up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
