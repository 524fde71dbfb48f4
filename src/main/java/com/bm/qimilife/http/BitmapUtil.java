/*
 * Decodes an image from a URL or a file path at reduced size. A bounds-only decode reads the
 * image's dimensions, a sample size is derived from how many times the image exceeds the target
 * width and height, and a second decode returns the downsampled bitmap.
 */
package com.bm.qimilife.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {

	public static Bitmap getFilterBitmap(URL imageurl, int width, int height) throws IOException
	{
		// A zero target size falls back to 480 by 800.
		if (width == 0 || height == 0) {
			width = 480;
			height = 800;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		try (InputStream in = imageurl.openStream()) {
			BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), opts);
		}
		opts.inJustDecodeBounds = false;
		int widthRatio = opts.outWidth / width;
		int heightRatio = opts.outHeight / height;
		// Takes the larger ratio plus one: 2000x3000 against 480x800 gives ratios 4 and 3, so
		// inSampleSize is 5. The path-based variant adds no one.
		opts.inSampleSize = (widthRatio > heightRatio ? widthRatio : heightRatio) + 1;
		// The stream is opened again because the bounds pass already read the first one.
		try (InputStream in = imageurl.openStream()) {
			return BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0),opts);
		}
	}

 
	public static Bitmap getFilterBitmap(String imagePath, int width, int height) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		BitmapFactory.decodeFile(imagePath, opts);

		opts.inJustDecodeBounds = false;
		int widthRatio = opts.outWidth / width;
		int heightRatio = opts.outHeight / height;
		opts.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
		return BitmapFactory.decodeFile(imagePath, opts);
	}
}
