/*
 * Pairs one UserSubscribe record with the list of SubscribeDisposes entries that belong to it.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 物业 - 预约登记详情
 * 
 */
public class AppointmentInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public UserSubscribe userSubscribe;
	public List<SubscribeDisposes> subscribeDisposes;

}
