/*
 * Holds one product with its price, shipping price, cover, unit and favorite fields, all as
 * strings. It has every field of MyFavoritesBean plus state.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class ShoppingBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String no;
	public String title;
	public String detail;
	public String price;
	public String image;
	public String shippingPrice;
	public String status;
	public String state;
	public String createDate;
	public String cover;
	public String unit;
	public String client;
	public String favoriteCount; // 商品收藏数量
	public String isFavorite; // 是否收藏
}
