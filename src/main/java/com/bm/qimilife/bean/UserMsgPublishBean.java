/*
 * Pairs one Neighbor post with its replies and a state string that starts at "0".
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

public class UserMsgPublishBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String state = "0";
	public Neighbor neighbor;
	public List<NeighborReply> neighborReply;

}
