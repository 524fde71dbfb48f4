/*
 * Feeds a list or grid with HomeBean rows, each showing a title and a drawable icon. The
 * constructor fixes which row layout is inflated: type 0 picks the middle layout and any other
 * value picks the next layout. A recycled row is reused as it is, so one adapter never mixes the
 * two layouts. Each getView call finds the icon and title views in the row and fills them from the
 * bean at that position.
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
import com.bm.qimilife.bean.HomeBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 首页中间模块数据显示
 */
public class HomeMiddleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HomeBean> viewData;
	private int type;

	public HomeMiddleAdapter(Context context, List<HomeBean> viewData,int type) {
		this.inflater = LayoutInflater.from(context);
		this.viewData = viewData;
		this.type=type;
		
		}
	

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows instead of failing.
		return viewData == null ? 0 : viewData.size();
	}
	@Override
	public Object getItem(int position) {
		return viewData == null ? null : viewData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeBean bean = viewData.get(position);
		if (convertView == null) {
			if(type==0){
				convertView = inflater.inflate(R.layout.item_home_middle_view, null);
			}else{
				convertView = inflater.inflate(R.layout.item_home_next_view, null);
			}
		}
		ImageView ivHomeTb = ViewHolder.get(convertView, R.id.iv_home_tb);
		TextView tvHomeTitle = ViewHolder.get(convertView, R.id.tv_home_title);

	
		tvHomeTitle.setText(bean.title);
		ivHomeTb.setImageResource(bean.icon);
		
		
		
		return convertView;
	}

}
