/*
 * Holds one questionnaire question; QuestionnaireBean pairs it with its list of Option choices.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 问卷调查题目
 * 
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 7471439861232578245L;

	public String id;
	public String questionnaireId;
	public String title;
	public String otype;
	public String createDate;

}
