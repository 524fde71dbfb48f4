package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @plotBulletin 物业端：物业公告
 * @title 标题
 * @time 发布时间
 * @imageRUL 图片
 * @details 公告描述
 * @state 启用状态
 */
public class NoticeBean implements Serializable {

	/**
	 * The field is spelled imageRUL, the same spelling as in EnterpriseNewsBean.
	 */
	private static final long serialVersionUID = 1L;

	public String title;
	/**
	 * time is a string and is not parsed to a date here.
	 */
	public String time;
	public String imageRUL;
	public String details;
	public String state;

}
