package com.bm.qimilife.wxapi;

/**
 * 微信APPID及商户号
 */
public class WXKeys {
	/**
	 * 微信的AppId
	 */
	public static final String APP_ID   = "YOUR_WX_APP_ID";
	
	/**
	 *    商户帐号ID
	 */
	public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

}
