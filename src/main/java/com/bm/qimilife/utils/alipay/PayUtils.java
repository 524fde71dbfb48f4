/*
 * Builds the quoted key="value" string, joined by &, that the payment call takes. Both create
 * methods fill in order number, subject (also used as body) and total fee, with fixed service,
 * payment type and charset fields. getPayInfo then appends the given signature and sign_type RSA.
 * Calls go in the order create, sign, getPayInfo.
 */
package com.bm.qimilife.utils.alipay;

import com.bm.qimilife.bean.OrderBean;
import com.bm.qimilife.bean.ShoppingBean;

/**
 * 支付宝订单信息：拼订单串、签名、拼成 PayTask 要的参数
 */
public class PayUtils {

	// 合作者身份与收款账号（此处不存真实值）
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	/** 下单后支付：商品、总价（不带￥）、订单号 */
	public static String createOrderInfo(ShoppingBean shoppingBean, String totalFee, String orderNo) {
		return orderInfo(orderNo, shoppingBean.title, totalFee);
	}

	/** 订单列表、订单详情里的支付 */
	public static String createOrderByOrderInfo(OrderBean orderBean) {
		return orderInfo(orderBean.orderNo, orderBean.title, orderBean.money);
	}

	private static String orderInfo(String orderNo, String subject, String totalFee) {
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + orderNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + totalFee
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/** 签名须用商户私钥，应用里不存私钥，所以为空 */
	public static String sign(String orderInfo) {
		return "";
	}

	public static String getPayInfo(String orderInfo, String sign) {
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}
}
