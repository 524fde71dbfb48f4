/*
 * The record held by AppointmentInfoBean, ComplainRecordBean and RepairRemmberBean. It carries
 * user, address, theme, content, images and type fields, and SubscribeDisposes repeats the same
 * fields for its entries.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class UserSubscribe implements Serializable {

	private static final long serialVersionUID = -3537324082177584670L;

	public String subtype;
	public String plate;
	public String userPhone;
	public String id;
	public String theme;
	public String createDate;
	public String status;
	public String address;
	public String otype;
	public String images;
	public String userId;
	public String content;

	public String userName;

}
