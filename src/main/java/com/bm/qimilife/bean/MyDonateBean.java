/*
 * Pairs one Neighbor post with its NeighborReply list, as UserMsgPublishBean does, but without a
 * state field.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的捐赠邻里列表
 * 
 */
public class MyDonateBean implements Serializable {

	private static final long serialVersionUID = 591037641808033113L;

	public Neighbor neighbor;
	public List<NeighborReply> neighborReply;

}
