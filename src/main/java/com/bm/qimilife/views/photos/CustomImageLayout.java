/*
 * One photo cell: a centre-cropped thumbnail decoded from path at the cell size, with a full-width
 * delete label on top that setDeleteMode shows or hides. CustomImageViewGroup creates the cell,
 * reads path and deleteView directly and attaches the handlers.
 */
package com.bm.qimilife.views.photos;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.utils.BitmapHelper;

/**
 * CustomImageViewGroup 里的一张图片（tag 1）：缩略图，删除模式下上方显示“删除”。
 */
public class CustomImageLayout extends FrameLayout {

	final String path;
	final TextView deleteView;
	private boolean deleteMode;

	CustomImageLayout(Context context, String path, int size) {
		super(context);
		this.path = path;
		// Tag 1 marks a photo cell; the add cell uses tag 0.
		setTag(1);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(BitmapHelper.decodeSampledBitmapFromResource(path, size));
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		deleteView = new TextView(context);
		deleteView.setText(R.string.photo_delete);
		deleteView.setGravity(Gravity.CENTER);
		deleteView.setTextColor(getResources().getColor(R.color.white));
		deleteView.setBackgroundColor(getResources().getColor(R.color.photo_delete_bg));
		// Stays hidden until the cell enters delete mode.
		deleteView.setVisibility(GONE);
		addView(deleteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public boolean getDeleteMode() {
		return deleteMode;
	}

	void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		deleteView.setVisibility(deleteMode ? VISIBLE : GONE);
	}
}
