/*
 * Wraps a single content string, as one entry of a list.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 苹果订单 - 包装时间
 * 
 */
public class TestListBean implements Serializable {

	private static final long serialVersionUID = -759403894729108217L;

	public String content;

}
