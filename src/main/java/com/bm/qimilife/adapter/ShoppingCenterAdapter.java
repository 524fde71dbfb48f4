/*
 * Shows products in a list, each row with a cover image, title, price and favourite count. Covers
 * load through PicassoFactory, with a long placeholder shown while loading and on error. A row
 * without a cover gets that placeholder directly, after any pending load for the recycled view is
 * cancelled. The list must be non-null, since it is read without checks.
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
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class ShoppingCenterAdapter extends BaseAdapter {
	/**
	 * Caller's list by reference; it must be non-null, because getCount and getItem use it
	 * directly.
	 */
	private List<ShoppingBean> list;
	private LayoutInflater inflater;
	private Context mContext;

	public ShoppingCenterAdapter(Context context, List<ShoppingBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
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
		ShoppingBean shoppingBean = (ShoppingBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shopping_center, null);
		}
		ImageView iv_shopping = ViewHolder.get(convertView, R.id.iv_shopping);
		TextView tv_shopping_name = ViewHolder.get(convertView,
				R.id.tv_shopping_name);
		TextView tv_shopping_price = ViewHolder.get(convertView,
				R.id.tv_shopping_price);
		TextView tv_shopping_love = ViewHolder.get(convertView,
				R.id.tv_shopping_love);
		// A cover beginning with "http" is loaded as given. Any other non-empty cover is treated
		// as a relative path and prefixed with the server host.
		if (!Tools.isNull(shoppingBean.cover)) {
			// Example: cover "img/p1.jpg" loads server URL + "/img/p1.jpg", while a cover starting
			// with "https" also matches here and is loaded unchanged.
			if (shoppingBean.cover.startsWith("http")) {
				PicassoFactory
						.createPicasso(mContext)
						.load(shoppingBean.cover)
						.placeholder(R.drawable.no_img_default_long)
						.error(R.drawable.no_img_default_long)
						.into(iv_shopping);
			} else {
				PicassoFactory
				.createPicasso(mContext)
				.load(APP.getServerUrl() + "/" + shoppingBean.cover)
				.placeholder(R.drawable.no_img_default_long)
				.error(R.drawable.no_img_default_long)
				.into(iv_shopping);
			}
		} else {
			// A recycled row must not keep the previous product's picture.
			PicassoFactory.createPicasso(mContext).cancelRequest(iv_shopping);
			iv_shopping.setImageResource(R.drawable.no_img_default_long);
		}
		// These three fields are set on every bind, so they overwrite whatever a recycled row last
		// showed.
		tv_shopping_name.setText(shoppingBean.title);
		tv_shopping_price.setText(shoppingBean.price);
		tv_shopping_love.setText(shoppingBean.favoriteCount);

		return convertView;
	}

}
