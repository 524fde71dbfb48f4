/*
 * Holds one questionnaire entry with its item id and content.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 问卷调查
 * 
 */
public class QuestionBean implements Serializable {

	private static final long serialVersionUID = 1846998536502317210L;

	public String id;
	public String itemId;
	public String content;
	/**
	 * Every new instance starts with a state of "0".
	 */
	public String state = "0";
}
