/*
 * Holds one picking time slot; its siteId and upper limit are kept as unparsed strings.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @times 采摘时间段信息
 * 
 */
public class TimesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String timeSlot;// 时间段
	public String createDate;
	public String upper;// 人数设置上限
	public String siteId;

}
