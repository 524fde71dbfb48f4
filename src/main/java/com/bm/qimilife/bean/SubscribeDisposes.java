/*
 * Holds one entry in the list that sits beside a UserSubscribe record. It has exactly the same
 * fields as UserSubscribe, so both kinds of entry can be read the same way.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class SubscribeDisposes implements Serializable {

	private static final long serialVersionUID = 6494966585986229353L;

	public String subtype;
	public String plate;
	public String theme;
	public String userPhone;
	public String address;
	public String id;
	public String createDate;
	public String status;
	public String otype;
	public String images;
	public String userId;
	public String content;

	public String userName;
}
