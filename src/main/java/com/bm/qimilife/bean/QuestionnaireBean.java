/*
 * Groups one Question with its list of Option choices so they can be shown together.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷调查题目及选项
 * 
 */
public class QuestionnaireBean implements Serializable {

	private static final long serialVersionUID = -8799901182274023413L;

	public List<Option> option;
	public Question item;

}
