/*
 * Renders address entries as rows showing consignee, phone and address, with a default tag and a
 * choose icon shown only when status is non-empty. getCount treats a null list as zero rows, so
 * getView is never asked for a row in that case. Rows are recycled through convertView and
 * ViewHolder.get.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.ChooseAddressBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {
	private List<ChooseAddressBean> mList;
	private LayoutInflater inflater;
	private Context mContext;

	public ChooseAddressAdapter(Context context, List<ChooseAddressBean> nList) {
		inflater = LayoutInflater.from(context);
		this.mList = nList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, which keeps getView from reading mList.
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
		ChooseAddressBean bean = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chooseaddress, null);
		}
		
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
		TextView tv_default = ViewHolder.get(convertView, R.id.tv_default);
		ImageView iv_choose = ViewHolder.get(convertView, R.id.iv_choose);
		
		// A null consignee, phone or address is shown as empty text rather than the word null.
		tv_name.setText(bean.consignee == null ? "" : bean.consignee);
		tv_phone.setText(bean.phone == null ? "" : bean.phone);
		tv_address.setText(bean.address == null ? "" : bean.address);
		
		// status must be non-null because length() is called on it. A non-empty status shows both
		// tv_default and iv_choose; an empty status hides both with GONE. Both are set on every
		// call so a recycled row does not keep the previous item's state.
		String status = bean.status;
		tv_default.setVisibility(status.length() > 0 ? View.VISIBLE : View.GONE);
		iv_choose.setVisibility(status.length() > 0 ? View.VISIBLE : View.GONE);

		
		return convertView;
	}

}
