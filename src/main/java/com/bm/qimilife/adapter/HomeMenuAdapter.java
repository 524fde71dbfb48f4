/*
 * Renders HomeBean menu entries as recycled rows, each with an icon and a title, plus a divider
 * view that is hidden on the last row. getCount and getItem treat a null list as empty.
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

public class HomeMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HomeBean> viewData;

	public HomeMenuAdapter(Context context, List<HomeBean> viewData) {
		inflater = LayoutInflater.from(context);
		this.viewData = viewData;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView never reads viewData.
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
		HomeBean bean = viewData.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_menu_view, null);
		}
		
		ImageView ivHomeMenu = ViewHolder.get(convertView, R.id.iv_home_menu);
		TextView tvHomeMenu = ViewHolder.get(convertView, R.id.tv_home_menu);
		View viewHomeMenu = ViewHolder.get(convertView, R.id.view_home_menu);
		
		// bean.icon is used as a drawable resource id.
		ivHomeMenu.setImageResource(bean.icon);
		tvHomeMenu.setText(bean.title);

		// With 5 items, only position 4 hides its divider. The else branch sets VISIBLE again so
		// that a recycled row that was once last does not stay without a divider.
		if (position == (viewData.size() - 1)) {
			viewHomeMenu.setVisibility(View.GONE);
		} else {
			viewHomeMenu.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
