/*
 * Pairs one UserSubscribe record with its SubscribeDisposes entries, shaped like
 * AppointmentInfoBean and ComplainRecordBean.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @RepairRemmber 维修登记
 * 
 */
public class RepairRemmberBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public UserSubscribe userSubscribe;
	public List<SubscribeDisposes> subscribeDisposes;

}
