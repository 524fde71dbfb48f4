/*
 * Stand-in for the WeChat SDK's WXAPIFactory, a billing service that cannot be had here. Its API
 * pays nothing: a request is answered unpaid (a pay response, type 5, cancelled, errCode -2),
 * handed to the app's <package>.wxapi.WXPayEntryActivity through the intent, as WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String TYPE = "wx_resp_type";
	private static final String ERR_CODE = "wx_resp_errCode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true, where the real SDK checks whether WeChat is installed.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// 支付回复：类型 5，用户取消 -2
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(TYPE, 5).putExtra(ERR_CODE, -2);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Reads only the extras that this stub's sendReq sets, not those of a real WeChat
				// response.
				if (intent == null || !intent.hasExtra(TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, 0)));
				return true;
			}
		};
	}
}
