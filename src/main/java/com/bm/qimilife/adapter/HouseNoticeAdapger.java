/*
 * Binds PublicListBean items into rows of the house notice layout, loading each item's image from
 * the server and showing its creation date and title. The type passed at construction picks the
 * heading shown on rows: 1, 2 and 3 each map to a fixed Chinese label. The list is read with no
 * null check, so it must be non-null before the adapter is attached.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 小区通知列表
 */
public class HouseNoticeAdapger extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<PublicListBean> list;
	private int type;

	public HouseNoticeAdapger(Context context, List<PublicListBean> list,int type) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.mContext = context;
		this.type=type;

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
		final PublicListBean noticeBean = (PublicListBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_house_notice, null);
		}
		
		ImageView iv_item_house_notice_pic = ViewHolder.get(convertView, R.id.iv_item_house_notice_pic);
		TextView tv_item_house_notice_title = ViewHolder.get(convertView, R.id.tv_item_house_notice_title);
		TextView tv_item_house_notice_time = ViewHolder.get(convertView, R.id.tv_item_house_notice_time);
		TextView tv_item_house_notice_detail = ViewHolder.get(convertView, R.id.tv_item_house_notice_detail);
		
		
		
		
		// The image path is appended straight to the server address with no separator added
		// between them. The same long placeholder shows while the image loads and again if loading
		// fails.
		PicassoFactory.createPicasso(mContext)
		.load(APP.getServerUrl()+noticeBean.image)
		.placeholder(R.drawable.no_img_default_long)
		.error(R.drawable.no_img_default_long)
		.into(iv_item_house_notice_pic);
		
		// The heading depends only on type and not on the item, so every row in one adapter gets
		// the same label.
		if(type == 1){
			tv_item_house_notice_title.setText("小区通知");
		}
		if(type == 2){
			tv_item_house_notice_title.setText("小区刊物");
		}
		if(type == 3){
			tv_item_house_notice_title.setText("政府文件");
		}
		// The item's own title goes into the detail line, under the fixed heading.
		tv_item_house_notice_time.setText(noticeBean.createDate);
		tv_item_house_notice_detail.setText(noticeBean.title);

		return convertView;
	}

}
