/*
 * Carries the fields of a neighbor activity post being published, including the community it
 * belongs to. It has every field of Neighbor plus a separate state string kept alongside status.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 发布邻里活动
 * 
 */
public class NeighborBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String plotId;// 所属小区
	public String id;
	public String userId;
	public String userName;
	public String userPhone;
	public String theme; // 活动主题
	public String content; // 活动内容
	public String ownerPhone; // OwnerPhone 活动主题内容
	public String ownerName; // 参与者
	public String image;
	public String state;
	public String status;
	public String otype;
	public String reason;
	public String createDate;

}
