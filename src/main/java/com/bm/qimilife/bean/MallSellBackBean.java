package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * Holds one feedback entry with its text, type, creation date and a reply state code.
 */
public class MallSellBackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String content;
	public String createDate;
	public String otype;
	public String state;// 0、回复1、为回复2、任务完成

}
