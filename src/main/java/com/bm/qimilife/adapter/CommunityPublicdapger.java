/*
 * Binds CommunityPublicBean items to recycled item_house_notice rows. Each row shows a picture
 * from the server, plotName as the title, createDate and info. The picture loads asynchronously
 * through the Picasso instance from PicassoFactory, with a default drawable while loading or on
 * failure.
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
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class CommunityPublicdapger extends BaseAdapter { 
	private List<CommunityPublicBean> list;
	private LayoutInflater inflater;
	private Context mContext;

	public CommunityPublicdapger(Context context, List<CommunityPublicBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
		
	}

	@Override
	public int getCount() {
		// list must be non-null; the row count is its size.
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
		CommunityPublicBean noticeBean = (CommunityPublicBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_house_notice, null);
		}
		ImageView iv_item_house_notice_pic = ViewHolder.get(convertView,R.id.iv_item_house_notice_pic);
		TextView tv_item_house_notice_title = ViewHolder.get(convertView,R.id.tv_item_house_notice_title);
		TextView tv_item_house_notice_time = ViewHolder.get(convertView,R.id.tv_item_house_notice_time);
		TextView tv_item_house_notice_detail = ViewHolder.get(convertView,R.id.tv_item_house_notice_detail);
		
		// The URL joins APP.getServerUrl() and image with no separator in between.
		// EnterpriseNewsAdapter inserts "/" here, so image must carry any needed slash. The same
		// drawable serves as placeholder and error image.
		PicassoFactory.createPicasso(mContext).load(APP.getServerUrl() + noticeBean.image).placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default_long).into(iv_item_house_notice_pic);
		tv_item_house_notice_title.setText(noticeBean.plotName);
		tv_item_house_notice_time.setText(noticeBean.createDate);
		tv_item_house_notice_detail.setText(noticeBean.info);
		return convertView;
	}

}
