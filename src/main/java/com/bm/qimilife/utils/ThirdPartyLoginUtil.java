/*
 * Starts a third-party login through ShareSDK for QQ, WeChat or Sina Weibo and reports the outcome
 * through a LoginCallback. Each public auth method initialises the SDK, enables SSO, attaches the
 * one shared PlatformActionListener and requests the user profile. Errors and completions become
 * messages for the handler, which shows a toast or hands on the parsed user, while a cancel is
 * handled straight in the listener. The address field is shared across logins made through the
 * same instance.
 */
package com.bm.qimilife.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.User;

import java.util.HashMap;

public class ThirdPartyLoginUtil {
	public static final int OPERATE_SUCCESS = 1;
	public static final int OPERATE_ERROR = 0;
	private Context context;
	/**
	 * Province plus city from the last completion that carried data; it persists between logins,
	 * so a completion with null data reuses the earlier value or stays empty.
	 */
	private String address = "";
	/**
	 * May be null; every path checks it before calling back.
	 */
	private LoginCallback mCallback;

	public ThirdPartyLoginUtil(Context context, LoginCallback mCallback) {
		this.context = context;
		this.mCallback = mCallback;
	}

	/**
	 * QQ授权
	 */
	public void tencentQQAuth() {
		ShareSDK.initSDK(context);
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		qq.SSOSetting(true);
		qq.setPlatformActionListener(platformActionListener);
		// The result is delivered to platformActionListener, not returned here.
		qq.showUser(null);// 执行登录
	}

	/**
	 * Same sequence as tencentQQAuth, against the WeChat platform.
	 */
	public void wechatAuth() {
		ShareSDK.initSDK(context);
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.SSOSetting(true);
		wechat.setPlatformActionListener(platformActionListener);
		wechat.showUser(null);
	}

	/**
	 * Same sequence as tencentQQAuth, against the Sina Weibo platform.
	 */
	public void sinaWeiboAuth() {
		ShareSDK.initSDK(context);
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(platformActionListener);
		weibo.showUser(null);
	}

	/**
	 * 授权监听
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable e) {
			Message msg = new Message();
			msg.what = OPERATE_ERROR;
			// The action code goes in arg2; handleMessage shows the authorize-failed text only
			// when it is ACTION_AUTHORIZING (1), otherwise the share-failed text.
			msg.arg2 = action;
			// The Throwable travels in obj so handleMessage can pick a WeChat-specific message by
			// its type.
			msg.obj = e;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
			// Id, avatar and name come from the platform's stored account data rather than from
			// the data map.
			User userBean = new User();
			userBean.id = platform.getDb().getUserId();
			userBean.faceImage = platform.getDb().getUserIcon();
			userBean.userName = platform.getDb().getUserName();
			if (data != null) {
				String province = data.get("province").toString();
				String city = data.get("city").toString();
				// For example province "Guangdong" and city "Shenzhen" give "GuangdongShenzhen",
				// with no separator.
				address = province + city;
			}
			// The joined province and city are stored in shippingAddressId.
			userBean.shippingAddressId = address;
			// Posted instead of calling authSuccess directly, so success reaches the callback on
			// the handler's thread.
			Message msg = handler.obtainMessage(OPERATE_SUCCESS, userBean);
			msg.sendToTarget();
		}

		@Override
		public void onCancel(Platform platform, int i) {
			// Shown here directly, without passing through the handler.
			Toast.makeText(context, R.string.sharesdk_cancel_authorize, Toast.LENGTH_SHORT).show();
			if (mCallback != null) {
				mCallback.cancel();
			}
		}
	};

	/**
	 * 主线程更新操作
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper of the thread that created this instance, because the Handler was
			// built with the no-argument constructor.
			switch (msg.what) {
			case OPERATE_ERROR:
				int resId = msg.arg2 == Platform.ACTION_AUTHORIZING ? R.string.sharesdk_authorize_failed
						: R.string.sharesdk_share_failed;
				// A missing WeChat client or unsupported timeline overrides the text chosen from
				// the action code.
				if (msg.obj instanceof WechatClientNotExistException) {
					resId = R.string.sharesdk_wechat_not_exist;
				} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
					resId = R.string.sharesdk_wechat_not_support;
				}
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				if (mCallback != null) {
					mCallback.err();
				}
				break;
			case OPERATE_SUCCESS:
				// obj is the User built in onComplete.
				User userBeans = (User) msg.obj;
				authSuccess(userBeans);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when no callback was supplied.
	 */
	private void authSuccess(User userBean) {
		if (mCallback != null) {
			mCallback.success(userBean);
		}
	}

	/**
	 * success receives the parsed user, err follows the failure toast and cancel follows the
	 * cancel toast.
	 */
	public interface LoginCallback {
		public void success(User userBean);

		public void err();

		public void cancel();
	}
}
