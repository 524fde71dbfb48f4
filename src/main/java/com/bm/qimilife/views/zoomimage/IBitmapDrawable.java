package com.bm.qimilife.views.zoomimage;

import android.graphics.Bitmap;

/**
 * Implemented by drawables that can hand back the Bitmap they draw.
 */
public interface IBitmapDrawable {
	/**
	 * Returns the BitmapDrawable Bitmap
	 * @return the bitmap
	 */
	public Bitmap getBitmap();
}
