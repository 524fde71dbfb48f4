/*
 * Builds one Picasso lazily from the application context, so no activity is held; later calls
 * ignore their context and return the same instance.
 */
package com.bm.qimilife.http;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * 全局共用一个 Picasso
 */
public class PicassoFactory {

	private static Picasso picasso;

	public static synchronized Picasso createPicasso(Context context) {
		if (picasso == null) {
			picasso = new Picasso.Builder(context.getApplicationContext()).build();
		}
		return picasso;
	}
}
