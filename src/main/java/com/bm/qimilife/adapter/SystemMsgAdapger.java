/*
 * Adapter over the given list of system messages. getView reuses a recycled row when one is
 * passed, or else inflates item_system_msg. It then fills the title, date and content from the
 * bean at that position. getItem returns the list element, and getItemId returns the position
 * itself.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.SystemMsgBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 系统消息：标题、时间、内容
 */
public class SystemMsgAdapger extends BaseAdapter {

	private List<SystemMsgBean> list;
	private LayoutInflater inflater;

	public SystemMsgAdapger(Context context, List<SystemMsgBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Count follows the held list directly; the list is kept as given, so the owner must call
		// notifyDataSetChanged after changing it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemMsgBean systemMsgBean = (SystemMsgBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_system_msg, null);
		}
		TextView tv_item_system_msg_title = ViewHolder.get(convertView, R.id.tv_item_system_msg_title);
		TextView tv_item_system_msg_time = ViewHolder.get(convertView, R.id.tv_item_system_msg_time);
		TextView tv_item_system_msg_content = ViewHolder.get(convertView, R.id.tv_item_system_msg_content);
		// Every field is set again on each call, so a recycled row never keeps text from its
		// previous position.
		tv_item_system_msg_title.setText(systemMsgBean.title);
		tv_item_system_msg_time.setText(systemMsgBean.createDate);
		tv_item_system_msg_content.setText(systemMsgBean.content);
		return convertView;
	}
}
