/*
 * Shows saved delivery addresses, one ChooseAddressBean per row, with consignee, phone, address
 * and a default marker. Null text fields are shown as empty strings. The list reference is kept
 * rather than copied, so caller changes appear after the adapter is told its data changed.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.ChooseAddressBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 管理地址
 */
   public class ManageAddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ChooseAddressBean> mList;
	private Context mContext;
	
	public ManageAddressAdapter(Context context, List<ChooseAddressBean> nList) {
		this.inflater = LayoutInflater.from(context);
		mList = nList;
		mContext=context;
		}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChooseAddressBean bean = mList.get(position);
		if (convertView == null) {
			
				convertView = inflater.inflate(R.layout.item_manageaddress, null);
			
		}
		
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		TextView tv_default = ViewHolder.get(convertView, R.id.tv_default);
		
		
		tv_name.setText(bean.consignee==null? "" : bean.consignee);
		tv_phone.setText(bean.phone==null? "" : bean.phone);
		tv_address.setText(bean.address==null? "" : bean.address);
		
		// Any non-empty status marks the address as default and shows the marker, while an empty
		// one hides it with GONE so it takes no space. Both branches are needed because a recycled
		// row would otherwise keep the previous row's visibility.
		String status = bean.status;
		if(status.length()>0){
			tv_default.setVisibility(View.VISIBLE);
		}else{
			tv_default.setVisibility(View.GONE);
		}
		

		return convertView;
	}

}
