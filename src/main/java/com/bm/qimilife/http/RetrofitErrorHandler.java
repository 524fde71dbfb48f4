/*
 * Posts each Retrofit error to the given Handler as msg.obj and returns it unchanged, so Retrofit
 * still reports the original error to the request.
 */
package com.bm.qimilife.http;

import android.os.Handler;
import android.os.Message;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * 把请求错误交给 ApiClient 的 Handler 提示用户
 */
public class RetrofitErrorHandler implements ErrorHandler {

	private Handler handler;

	public RetrofitErrorHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Throwable handleError(RetrofitError cause) {
		Message msg = handler.obtainMessage();
		msg.obj = cause;
		handler.sendMessage(msg);
		return cause;
	}
}
