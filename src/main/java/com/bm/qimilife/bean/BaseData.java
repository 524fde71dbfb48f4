package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * Wraps a server response: string status and code fields plus a MapData payload typed by T.
 */
public class BaseData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;
	public String orderNo;
	public String imageUrl;
	public String code;
	public String msg;
	public String status;
	public String Token;
	public MapData<T> data;

}
