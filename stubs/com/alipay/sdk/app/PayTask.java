/*
 * Stand-in for Alipay's PayTask, a billing service that cannot be had here: nothing is paid, and
 * every payment answers unpaid (resultStatus 6001, cancelled by the user).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 在工作线程里调用；总是答未支付 */
	public String pay(String payInfo) {
		return "resultStatus={6001};memo={};result={}";
	}
}
