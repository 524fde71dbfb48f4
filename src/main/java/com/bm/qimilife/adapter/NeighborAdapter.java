/*
 * Shows community posts as rows with one picture, a theme and a creation date. A post's image
 * field may list several comma-separated paths; parseImages keeps only the first and joins it to
 * the server address. If there is no image it returns null, so the placeholder shows. The list is
 * read with no null check, so it must be set before the rows are bound.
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
import com.bm.qimilife.bean.NeighborBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 社区点滴
 */
public class NeighborAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<NeighborBean> list;

	public NeighborAdapter(Context context, List<NeighborBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.mContext = context;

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
		// getItem returns Object, so the cast relies on the list holding only NeighborBean values.
		final NeighborBean neighborBean = (NeighborBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_neighbor_love, null);
		}
		
		
		
		
		ImageView iv_item_neighbor_pic = ViewHolder.get(convertView, R.id.iv_item_neighbor_pic);
		TextView tv_item_neighbor_title = ViewHolder.get(convertView, R.id.tv_item_neighbor_title);
		TextView tv_item_neighbor_time = ViewHolder.get(convertView, R.id.tv_item_neighbor_time);
		
		
		PicassoFactory.createPicasso(mContext)
		.load(parseImages(neighborBean.image))
		.placeholder(R.drawable.no_img_default_long)
		.error(R.drawable.no_img_default_long)
		.into(iv_item_neighbor_pic);
		tv_item_neighbor_title.setText(neighborBean.theme);
		tv_item_neighbor_time.setText(neighborBean.createDate);

		return convertView;
	}
	
	// 取逗号分隔的图片列表中的第一张
	private String parseImages(String image) {
		// Example: "/a.jpg,/b.jpg" splits into two parts, and the result is the server address
		// followed directly by "/a.jpg", with no separator added. A value with no comma is used
		// whole.
		String url = APP.getServerUrl();
		if (!Tools.isNull(image)) {
			String[] split = image.split(",");
			url+=split[0];
		}else{
			// No picture: null shows the placeholder (the image loader refuses an empty path)
			url=null;
		}
		return url;
	}

}
