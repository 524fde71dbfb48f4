/*
 * Holds one neighbor post with its author, theme, content, image, status, reason and owner
 * contact, all as strings.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class Neighbor implements Serializable {

	private static final long serialVersionUID = 8306060824855191078L;

	/**
	 * MyDonateBean and UserMsgPublishBean each pair this class with a reply list, and it is also
	 * used on its own.
	 */
	public String id;
	public String createDate;
	public String status;
	public String otype;
	public String plotId;

	public String userId;
	public String userName;
	public String userPhone;
	public String theme;
	public String content;
	public String image;
	public String reason;
	public String ownerName;
	public String ownerPhone;

}
