/*
 * Feeds a list view with one row per payment record, inflating item_payrecord only when no
 * recycled row is offered and then filling its six text views from the bean at that position. A
 * null list counts as empty, and each null bean field is shown as an empty string, so no row ever
 * prints "null".
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.PayRecordBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

	/**
	 * Caller's list, kept by reference; it may be null, which getCount and getItem treat as an
	 * empty list.
	 */
	private List<PayRecordBean> mList;
	private LayoutInflater inflater;
	private Context mContext;

	public PayRecordAdapter(Context context, List<PayRecordBean> nList) {
		inflater = LayoutInflater.from(context);
		mList = nList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No null check is needed here: the list view only asks for positions below getCount,
		// which is zero for a null list.
		PayRecordBean bean = mList.get(position);
		if (convertView == null) {
			// On a recycled row nothing is inflated, so every view below is overwritten on each
			// call.
			convertView = inflater.inflate(R.layout.item_payrecord, null);
		}
		
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_peroid = ViewHolder.get(convertView, R.id.tv_peroid);
		TextView tv_paymoney = ViewHolder.get(convertView, R.id.tv_paymoney);
		TextView tv_intergral = ViewHolder.get(convertView, R.id.tv_intergral);
		TextView tv_realpay = ViewHolder.get(convertView, R.id.tv_realpay);
		
		tv_title.setText(bean.payment == null ? "" : bean.payment);
		tv_time.setText(bean.createDate == null ? "" : bean.createDate);
		
		// Each amount gets a fixed label prefix, and the three money fields also get a yuan sign;
		// a null deduction, for example, shows only its label followed by "￥".
		String period = bean.endDate == null ? "" : bean.endDate;
		String money = bean.amount == null ? "" : bean.amount;
		String intergral = bean.deduction == null ? "" : bean.deduction;
		String realPay = bean.money == null ? "" : bean.money;
		
		
		tv_peroid.setText("费用期间: "+ period);
		tv_paymoney.setText("缴费金额: ￥"+ money);
		tv_intergral.setText("积分抵扣: ￥"+ intergral);
		tv_realpay.setText("实际支付金额: ￥"+realPay);
		
		
		return convertView;
	}

}
