/*
 * Groups one picking site with the list of time slots offered there.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 采摘预约
 * 
 */
public class CDYSBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public SiteBean site;
	public List<TimesBean> times;

}
