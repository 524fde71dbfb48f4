package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * All fields are strings, including imageNum and the state codes.
 */
public class CommunityPublicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String plotId;// 小区ID
	public String plotName;// 小区名字
	public String content;// 公投内容
	public String createDate;
	public String updateDate;
	/**
	 * imageNum is a string, so parse it before doing any arithmetic.
	 */
	public String imageNum;
	public String images;// 公投图片
	public String phone;// 公投人电话
	public String state;// 0 未审批 1审批通过 2审批不通过
	public String info;// 审批信息
	public String otype;
	public String video;// 视频
	public String image;// 视频ID

}
