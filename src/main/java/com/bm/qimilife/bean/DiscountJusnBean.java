/*
 * Carries a discounted item's title, its price, and its start and end times, all as strings.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 特价商品
 * 
 */
public class DiscountJusnBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String price;
	public String startTime;
	public String endTime;

}
