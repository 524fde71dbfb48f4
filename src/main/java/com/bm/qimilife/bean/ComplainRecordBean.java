/*
 * Pairs one UserSubscribe record with its SubscribeDisposes entries, the same shape as
 * AppointmentInfoBean.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Complain 投诉建议记录
 * 
 */
public class ComplainRecordBean implements Serializable {

	private static final long serialVersionUID = -6124671490264051777L;

	public UserSubscribe userSubscribe;
	public List<SubscribeDisposes> subscribeDisposes;

}
