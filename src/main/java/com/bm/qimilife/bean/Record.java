/*
 * Row for afinal's "Record" table that pairs a phone with a type code; id is the integer id
 * column, and the getters and setters serve the mapper.
 */
package com.bm.qimilife.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 物业记录的新消息标记：type "3" 报修，"4" 投诉，"5" 预约。
 */
@Table(name = "Record")
public class Record {

	public int id;
	public String phone;
	public String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
