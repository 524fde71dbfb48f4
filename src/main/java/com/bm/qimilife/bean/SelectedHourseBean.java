/*
 * Holds one community entry to pick from: name, address, coordinates kept as strings, a property
 * phone, and a selection flag that starts at "0" on every new instance.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @PlotListA 物业 - 我的 - 选择小区
 * @plotAddress 地址
 * @propertyPhone 物业电话
 */
public class SelectedHourseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String plotName;
	public String plotAddress;
	public String createDate;
	public String status;
	public String lat;
	public String lng;
	public String selectedStatus = "0";
	public String propertyPhone;

}
