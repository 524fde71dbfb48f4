/*
 * Image helpers that can be chained for uploads. decodeSampledBitmapFromResource reads a file at
 * reduced size, readPictureDegree gets its EXIF rotation, and rotaingImageView rotates the bitmap.
 * saveBitmap2file writes the result as JPEG under imageUpload on external storage. Null input
 * gives null, and a zero angle returns the bitmap unchanged.
 */
package com.bm.qimilife.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	/** 压缩保存到 imageUpload 目录，返回文件路径 */
	public static String saveBitmap2file(Bitmap bmp, int quality) {
		if (bmp == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/imageUpload/");
		dir.mkdirs();
		// nanoTime is appended so that two saves within the same millisecond still get different
		// names.
		File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}

	/** 按宽度缩小读取图片，读不到时返回 null */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved width still reaches reqWidth. For example, 4000
		// wide with reqWidth 1000 goes 1, then 2 (2000 ≥ 1000), then 4 (1000 ≥ 1000), and stops at
		// 4 because 500 < 1000. A reqWidth of 0 or less keeps full size.
		while (reqWidth > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 图片的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as not rotated.
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
