/*
 * Serializable bean holding the server's WeChat unified-order reply and the fields used to start
 * payment.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 微信统一下单的返回
 */
public class WXpayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String appid;
	public String mch_id;
	public String prepay_id;
	/** 调起支付的随机串、时间戳与签名，由服务器用商户密钥算好 */
	public String noncestr;
	public String timestamp;
	public String sign;

}
