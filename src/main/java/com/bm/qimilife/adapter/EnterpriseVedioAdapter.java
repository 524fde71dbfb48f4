/*
 * List adapter over the given video items. Each row shows a thumbnail loaded from the server URL
 * plus the item's image path, the item's content text and its date. Positions double as item ids,
 * and rows are recycled through convertView with ViewHolder lookups.
 */
package com.bm.qimilife.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 企业视频：缩略图、简介、日期；点击由 EnterpriseVedioFragment 处理
 */
public class EnterpriseVedioAdapter extends BaseAdapter {

	private List<CommunityPublicBean> list;
	private LayoutInflater inflater;
	private Activity mActivity;

	public EnterpriseVedioAdapter(Activity activity, List<CommunityPublicBean> list) {
		inflater = LayoutInflater.from(activity);
		// The list is kept, not copied, so the owner's later changes appear after
		// notifyDataSetChanged.
		this.list = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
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
		CommunityPublicBean bean = list.get(position);
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout params are not applied;
			// recycled rows skip inflation entirely.
			convertView = inflater.inflate(R.layout.item_neighbor_love, null);
		}
		ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_item_neighbor_pic);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_item_neighbor_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_item_neighbor_time);
		// Placeholder and error use the same default image, so a failed load looks the same as one
		// still loading.
		PicassoFactory.createPicasso(mActivity).load(APP.getServerUrl() + "/" + bean.image).placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default_long).into(iv_pic);
		tv_content.setText(bean.content);
		tv_time.setText(bean.createDate);
		return convertView;
	}
}
