/*
 * Holds one system message: the target user id, title, content, creation date, and a status string
 * spelled stauts.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @systemMessage 系统消息
 * @systemMessageList 系统消息list
 * 
 */
public class SystemMsgBean implements Serializable {

	private static final long serialVersionUID = 1831170302217860071L;

	public String id;
	public String userId;
	public String title;
	public String content;
	public String createDate;
	public String stauts;
	public String adminId;// 管理员ID

}
