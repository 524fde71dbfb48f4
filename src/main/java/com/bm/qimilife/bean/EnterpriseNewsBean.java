/*
 * Holds an image address field and a state flag, both kept as strings.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 物业 - 企业介绍图文
 * 
 */
public class EnterpriseNewsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageRUL;
	public String state;
}
