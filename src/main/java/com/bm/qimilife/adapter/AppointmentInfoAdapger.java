/*
 * Binds AppointmentInfoBean items to recycled item_appiontment_info rows. Each row shows the
 * bean's userSubscribe fields and picture, followed by one inflated item_add sub-row for each
 * entry in bean.subscribeDisposes. Views are found through ViewHolder.get on the reused
 * convertView. The sub-row container is emptied before new sub-rows are appended, and the
 * subscribeDisposes field is a scratch list refilled on every getView call.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.AppointmentInfoBean;
import com.bm.qimilife.bean.SubscribeDisposes;
import com.bm.qimilife.bean.UserSubscribe;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppointmentInfoAdapger extends BaseAdapter { 
	private List<AppointmentInfoBean> mList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Scratch copy of the current bean's disposes. It is cleared and refilled at the start of each
	 * getView and only holds meaning during that call.
	 */
	private List<SubscribeDisposes> subscribeDisposes = new ArrayList<SubscribeDisposes>();

	
	public AppointmentInfoAdapger(Context context,
			List<AppointmentInfoBean> nList) {
		inflater = LayoutInflater.from(context);
		this.mList = nList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// mList must be non-null; the row count is its size.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppointmentInfoBean bean = (AppointmentInfoBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_appiontment_info, null);
		}
		
		TextView tv_item_appiontment_title = ViewHolder.get(convertView, R.id.tv_item_appiontment_title);
		TextView tv_item_appiontment_time = ViewHolder.get(convertView, R.id.tv_item_appiontment_time);
		TextView tv_item_appiontment_name = ViewHolder.get(convertView, R.id.tv_item_appiontment_name);
		TextView tv_item_appiontment_discript = ViewHolder.get(convertView, R.id.tv_item_appiontment_discript);
		TextView tv_item_appiontment_details = ViewHolder.get(convertView, R.id.tv_item_appiontment_details);
		ImageView iv_item_appiontment = ViewHolder.get(convertView, R.id.iv_item_appiontment);
		LinearLayout ll_item = ViewHolder.get(convertView, R.id.ll_item);
		// A recycled row still holds the sub-rows of the item it showed before. Without this, a
		// row reused from an item with 2 entries would show 3 sub-rows for an item with 1.
		ll_item.removeAllViews();
		subscribeDisposes.clear();
		
		
		// userSubscribe is read without a check, so every bean must carry one.
		UserSubscribe userSubscribe= bean.userSubscribe;
		// A null disposes list leaves the container empty, with no sub-rows added.
		if (bean.subscribeDisposes != null) {
			subscribeDisposes.addAll(bean.subscribeDisposes);
		}
		
		
		
		tv_item_appiontment_title.setText(userSubscribe.plate);
		tv_item_appiontment_time.setText(userSubscribe.createDate);
		tv_item_appiontment_name.setText(userSubscribe.userName);
		tv_item_appiontment_discript.setText(userSubscribe.userPhone);
		tv_item_appiontment_details.setText(userSubscribe.content);
		// images is loaded as given, with no server prefix. The same default drawable shows while
		// loading and on error.
		PicassoFactory.createPicasso(mContext).load(userSubscribe.images).placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default_long).into(iv_item_appiontment);
	
		for (int i = 0; i < subscribeDisposes.size(); i++) {
			// Each sub-row gets full width and wrap-content height set explicitly, since it is
			// inflated without a parent.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.item_add, null);
			TextView item_repair_remmber_sys_time = ViewHolder.get(view, R.id.item_repair_remmber_sys_time);
	        TextView item_repair_remmber_return = ViewHolder.get(view, R.id.item_repair_remmber_return);
	        view.setLayoutParams(lp);
	        item_repair_remmber_sys_time.setText(subscribeDisposes.get(i).createDate);
	        item_repair_remmber_return.setText(subscribeDisposes.get(i).content);
	        ll_item.addView(view);
		}	
		return convertView;
	}

	

}
