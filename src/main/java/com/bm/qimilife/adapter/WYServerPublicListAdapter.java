/*
 * Shows a list of PublicListBean items as rows with a picture, a title and a creation date. The
 * constructor keeps the caller's list itself, not a copy, and the count, item lookup and row
 * binding all read it. getView reuses a recycled row when it is given one and finds its three
 * views with ViewHolder.get. It then loads the first image path through a Picasso instance from
 * PicassoFactory and fills the two text fields.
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
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class WYServerPublicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PublicListBean> mList;
	private Context mContext;

	public WYServerPublicListAdapter(Context context,
			List<PublicListBean> nList) {
		super();
		inflater = LayoutInflater.from(context);
		mList = nList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// With a null list getCount is zero, so the list view does not ask for a row here.
		PublicListBean bean = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_neighbor_love, null);
		}

		ImageView iv_item_neighbor_pic = ViewHolder.get(convertView,
				R.id.iv_item_neighbor_pic);

		TextView tv_item_neighbor_title = ViewHolder.get(convertView,
				R.id.tv_item_neighbor_title);
		TextView tv_item_neighbor_time = ViewHolder.get(convertView,
				R.id.tv_item_neighbor_time);

		// The placeholder shows until the load ends, so a reused row does not keep showing the
		// previous item's picture.
		PicassoFactory.createPicasso(mContext)
				.load(parseImages(bean.image))
				.placeholder(R.drawable.no_img_default_long)
				.error(R.drawable.no_img_default_long)
				.into(iv_item_neighbor_pic);
		tv_item_neighbor_title.setText(bean.title);
		tv_item_neighbor_time.setText(bean.createDate);
		return convertView;
	}

	// Only the first of the comma-separated image paths is shown
	private String parseImages(String image) {
		// Example: image "/a.jpg,/b.jpg" loads the fixed host prefix followed by "/a.jpg". No image
		// gives null, which shows the placeholder (the image loader refuses an empty path).
		return !Tools.isNull(image) ? APP.getServerUrl() + image.split(",")[0] : null;
	}

}
