package com.bm.qimilife.bean;

import java.io.Serializable;

/**
 * @EvolveAddress 物业 - 新增订单 - 选择地址
 * 
 * @id
 * @createDate
 * @userId
 * @consignee 收件人
 * @phone
 * @address 具体地址
 * @status 状态
 */
public class ChooseAddressBean implements Serializable {

	/**
	 * Changing this value breaks deserializing instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 2107097576281591981L;

	public String id;
	public String createDate;
	public String userId;
	public String consignee;
	public String address;
	public String status;
	public String phone;

}
