/*
 * Holds one questionnaire answer choice; QuestionnaireBean groups a list of these with one
 * Question.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * 问卷调查选项
 * 
 */
public class Option implements Serializable {

	private static final long serialVersionUID = -7732158664383667284L;

	public String id;
	public String optionValue;
	public String createDate;
	public String itemId;

}
