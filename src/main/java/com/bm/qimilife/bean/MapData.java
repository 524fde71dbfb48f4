/*
 * Payload of BaseData, with slots for one T, two lists of T and a WXpayBean.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

public class MapData<T> implements Serializable {
	private static final long serialVersionUID = 2L;
	public T object;
	public List<T> list;
	public List<T> siteTime;
	public WXpayBean weixinInfo;
}
