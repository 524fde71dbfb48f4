/*
 * Holds one picking site and the community it belongs to; CDYSBean pairs it with time slots.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @site 采摘点信息
 * 
 */
public class SiteBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String createDate;
	public String site;
	public String plotId;// 小区ID
	public String plotName;// 小区名字

}
