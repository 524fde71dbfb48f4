/*
 * A themed Dialog whose content is the given layout, set in the constructor.
 */
package com.bm.qimilife.views;

import android.app.Dialog;
import android.content.Context;

/**
 * 以布局为内容的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}
}
