/*
 * Holds one favorited product with its price, shipping price, cover, unit and favorite fields. It
 * has the same fields as ShoppingBean except state, and every value is a string that callers must
 * parse.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class MyFavoritesBean implements Serializable {

	private static final long serialVersionUID = 5277513812012518822L;

	public String id;
	public String no;
	public String title;
	public String detail;
	public String price;
	public String image;
	public String shippingPrice;
	public String status;
	public String createDate;
	public String cover;
	public String client;
	public String unit;
	public String favoriteCount;
	public String isFavorite;

}
