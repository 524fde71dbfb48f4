/*
 * Holds one payment record: the payer, building and house number, car number, date range, order
 * and payment numbers, and amounts. Nothing here parses or checks these string values.
 */
package com.bm.qimilife.bean;

import java.io.Serializable;

public class PayRecordBean implements Serializable {

	private static final long serialVersionUID = 4745684846029833360L;

	public String id;
	public String payment;
	public String building;
	public String houseNo;
	public String createDate;
	public String userId;
	public String endDate;
	public String startDate;
	public String orderNo;
	public String amount;
	public String deduction;
	public String carNumber;
	public String otype;
	public String ditch;
	public String payNo;
	public String money;
	public String userPhone;
	public String userName;
	public String payDate;

}
