package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @Home_life 首页 - 最新活动 plotDynamic
 * @id
 * @title 动态标题
 * @content 动态内容
 * @image 动态图片
 * @createDate 创建时间
 * @startDate 开始时间
 * @endDate 结束时间
 * @stauts 状态 (1是新增 2 修改 0 展示)
 * @plotId 社区 ID
 */
public class HomeBean implements Serializable {

	/**
	 * Every field is a string except icon.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String content;
	public String image;
	public String createDate;
	public String startDate;
	public String endDate;
	/**
	 * The field is spelled stauts and has to keep that spelling.
	 */
	public String stauts;
	public String plotId;

	/**
	 * icon is the only int field in this bean.
	 */
	public int icon;

}
