/*
 * One progress dialog per helper, created on the first start and reused afterwards. stop posts the
 * dismissal to the main looper, so network callbacks on any thread can close it.
 */
package com.bm.qimilife.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 请求时的等待框
 */
public class DialogHelper {

	private Context context;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public DialogHelper(Context context) {
		this.context = context;
	}

	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中...");
			// Touches outside the dialog do not close it.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void setDialogMessage(String message) {
		if (progressDialog != null) {
			progressDialog.setMessage(message);
		}
	}

	/** 可以在子线程调用 */
	public void stopProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A stop with no dialog, or with the dialog already hidden, does nothing.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
}
