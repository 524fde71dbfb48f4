/*
 * Holds one company introduction video: its id, a video address and an image address.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 其业 - 企业介绍视频
 * 
 */
public class EnterpriseVedioBean implements Serializable {
	private static final long serialVersionUID = 5058446381454711899L;

	public String id;
	public String vedioUrl;
	public String imageUrl;
}
