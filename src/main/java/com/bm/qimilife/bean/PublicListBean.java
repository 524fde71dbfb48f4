package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @plotNoticesList/plotNotices 物业 - (周边美食/商户活动/小区公告)
 * @plotSevicePhone 物业 - 服务电话
 * @plotNotices 周边美食/商户活动 - 详情
 * @plotAddress 其业 - 小区地址详情
 * 
 */
public class PublicListBean implements Serializable {

	/**
	 * Shared by both list adapters: title, image and part are the fields they read.
	 */
	private static final long serialVersionUID = 1L;

	public String plotName;
	public String plotId;
	public String url;
	public String id;
	public String title;// 标题
	public String content;
	/**
	 * part must be non-null for WaiMaiAdapter, which dereferences it.
	 */
	public String part;
	/**
	 * image may hold several comma-separated paths; the adapter uses only the first.
	 */
	public String image;
	public String createDate;
	public String state;
	public String client;

}
