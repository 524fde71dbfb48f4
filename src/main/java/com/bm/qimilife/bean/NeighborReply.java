/*
 * Holds one reply with its author, text and date; neighborId stays a plain string, not a Neighbor
 * object.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class NeighborReply implements Serializable {

	private static final long serialVersionUID = 5150628484246864343L;

	public String id;
	public String neighborId;
	public String content;
	public String userId;
	public String userName;
	public String userPhone;
	public String createDate;

}
