/*
 * Holds one product variant entry: product id, size, color, inventory and state, all as strings.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class OderDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String productId;
	public String id;
	public String createDate;
	public String state;
	public String size;
	public String inventory;
	public String color;

}
