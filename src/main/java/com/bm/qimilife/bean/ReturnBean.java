package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @plotSubscribeRevert 物业 - 6 护送就医消息详情
 * @content 回复内容
 */
public class ReturnBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;// 姓名
	public String time;
	public String content;
	/**
	 * state is the string "0" or "1", not a boolean.
	 */
	public String state;// 0否 1是

}
