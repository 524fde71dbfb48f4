/*
 * Holds one order: its numbers, payment state, delivery contact, the ordered product with size,
 * color and quantity, and its money fields. Amounts stay strings here, so callers must parse them.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String orderNo;
	public String payNo;
	public String money;
	public String state;
	public String payStatus;
	public String consignee;
	public String address;
	public String phone;
	public String id;
	public String productId;
	public String title;
	public String quantity;
	public String cover;
	public String productPrice;
	public String payment;
	public String size;
	public String color;
	public String freight;
	public String createDate;
	public String finishDate;

}
