/*
 * Stand-in for ShareSDK's Platform (a sign-in service that cannot be had here): no account is
 * signed in, so showUser answers onError(platform, ACTION_AUTHORIZING, t) from a worker thread;
 * for WeChat t is a WechatClientNotExistException, as when its client is not installed.
 */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final Db db = new Db();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	/** 没有客户端可用，单点登录的开关不起作用 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					Throwable t = Wechat.NAME.equals(name) ? new WechatClientNotExistException()
							: new IllegalStateException(name + ": no account signed in");
					listener.onError(Platform.this, ACTION_AUTHORIZING, t);
				}
			}
		}).start();
	}

	public Db getDb() {
		return db;
	}

	/** 已登录账号的资料：没有账号，都是 null */
	public static class Db {
		public String getUserId() {
			return null;
		}

		public String getUserIcon() {
			return null;
		}

		public String getUserName() {
			return null;
		}
	}
}
