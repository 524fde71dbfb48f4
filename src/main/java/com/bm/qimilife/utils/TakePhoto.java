/*
 * Starts camera, gallery and crop activities from the given Activity, and turns a returned gallery
 * Uri into a file path. doTakePhoto records its target file in mCurrentPhotoFile before launching,
 * so the caller reads that field in onActivityResult. Files are handed to other apps as content
 * Uris from the app's FileProvider. doCropTakePhoto takes any file, and getKITKATPath is static
 * and needs no instance.
 */
package com.bm.qimilife.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照、从相册选图、裁剪。结果回到传入 Activity 的 onActivityResult：
 * 拍照 3023（照片在 mCurrentPhotoFile）；选图 3021（getData()）；裁剪 3021（extras 里的 "data" 是 Bitmap）。
 */
public class TakePhoto {

	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	/** 本次拍照写入的文件，每次拍照新建 */
	public File mCurrentPhotoFile;

	private Context mContext;
	private Activity mActivity;

	public TakePhoto(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/** 拍照 */
	public void doTakePhoto() {
		// Each call builds a new timestamped name under DCIM/Camera on external storage. The
		// camera writes to the EXTRA_OUTPUT Uri instead of returning image data.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		mCurrentPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mCurrentPhotoFile));
		// The camera app needs write permission on the FileProvider Uri to save the picture there.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/** 从相册选图，结果是图片的 Uri */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/** 选图后由调用者裁剪：结果同样是不带 extras 的 Uri */
	public void doPickPhotoFromGalleryByCrop() {
		doPickPhotoFromGallery();
	}

	/** 裁剪图片，裁好的 Bitmap 放在结果 extras 的 "data" 里 */
	public void doCropTakePhoto(File file) {
		// Asks for a square 1:1 crop scaled to 200x200 and returned inline. It reuses request code
		// 3021, so a crop result arrives under the same code as a gallery pick; the crop carries
		// "data" in extras instead of a Uri in getData().
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriOf(file), "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	private Uri uriOf(File file) {
		// The authority is the package name plus ".fileprovider". getUriForFile throws
		// IllegalArgumentException when no provider with that authority covers the file's
		// directory.
		return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
	}

	/** 把相册返回的 Uri（含 4.4 以后的文档 Uri）转成文件路径 */
	public static String getKITKATPath(Context context, Uri uri) {
		// A plain file Uri already carries the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		// A media-provider document Uri is rewritten into a query on the images table by _ID. Any
		// other Uri is queried directly for its DATA column.
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 文档 id 形如 "image:123"
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			selection = MediaStore.Images.Media._ID + "=?";
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor yields null, and the finally block closes the cursor on every path
			// out.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
