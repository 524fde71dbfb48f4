/*
 * Shows one row per repair request, with its type title, creation time, description and up to
 * three photo thumbnails taken from the request's comma-separated images string. Each thumbnail is
 * loaded through PicassoFactory from the server URL plus "/" plus the relative path. A click on a
 * thumbnail opens ImagesViewerActivity with that single image. The request's dispose list is
 * copied into a shared field on every getView call, so the field describes only the row bound most
 * recently.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.RepairRemmberBean;
import com.bm.qimilife.bean.SubscribeDisposes;
import com.bm.qimilife.bean.UserSubscribe;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.utils.WitchType;
import com.bm.qimilife.views.zoomimage.ImagesViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class RepairRemmberAdapter extends BaseAdapter {

	/**
	 * Caller's list; it must be non-null, because getCount and getItem call it directly.
	 */
	private List<RepairRemmberBean> list;
	/**
	 * Scratch copy of the current row's dispose records, cleared and refilled in each getView; it
	 * belongs to no single row.
	 */
	private List<SubscribeDisposes> subscribeDisposes = new ArrayList<SubscribeDisposes>();
	/**
	 * Shared by all thumbnail listeners, and cleared and given one URL just before each launch of
	 * the viewer.
	 */
	private ArrayList<String> selectedPicPaths = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context mContext;

	public RepairRemmberAdapter(Context context, List<RepairRemmberBean> list) {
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
		RepairRemmberBean remmberBean = (RepairRemmberBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_repair_remmber, null);
		}

		TextView item_repair_remmber_title = ViewHolder.get(convertView,
				R.id.item_repair_remmber_title);
		TextView item_repair_remmber_time = ViewHolder.get(convertView,
				R.id.item_repair_remmber_time);
		TextView item_repair_remmber_content = ViewHolder.get(convertView,
				R.id.item_repair_remmber_content);
		ImageView item_repair_remmber_pic_one = ViewHolder.get(convertView,
				R.id.item_repair_remmber_pic_one);
		ImageView item_repair_remmber_pic_two = ViewHolder.get(convertView,
				R.id.item_repair_remmber_pic_two);
		ImageView item_repair_remmber_pic_three = ViewHolder.get(convertView,
				R.id.item_repair_remmber_pic_three);
		ImageView iv_line = ViewHolder.get(convertView,
				R.id.iv_line);
		iv_line.setVisibility(View.VISIBLE);
		LinearLayout ll_item = ViewHolder.get(convertView, R.id.ll_item);
		// Drops any child views that a recycled row still holds in ll_item.
		ll_item.removeAllViews();

		UserSubscribe userSubscribe = remmberBean.userSubscribe;
		// Cleared before copying, so the previous row's records don't carry over; a null list
		// leaves it empty.
		subscribeDisposes.clear();
		if (remmberBean.subscribeDisposes != null) {
			subscribeDisposes.addAll(remmberBean.subscribeDisposes);
		}

		item_repair_remmber_title
				.setText(WitchType.getType(userSubscribe.subtype));
		item_repair_remmber_time.setText(userSubscribe.createDate);
		item_repair_remmber_content.setText(userSubscribe.content);

		// All three slots are made visible first because a recycled row may have hidden some, and
		// each case below hides the slots it leaves unfilled.
		item_repair_remmber_pic_one.setVisibility(View.VISIBLE);
		item_repair_remmber_pic_two.setVisibility(View.VISIBLE);
		item_repair_remmber_pic_three.setVisibility(View.VISIBLE);

		// images holds up to three comma-separated relative paths
		String[] picList = userSubscribe.images.split(",");
		// Example: images "a.jpg,b.jpg" splits into two paths, so case 2 loads server URL +
		// "/a.jpg" and "/b.jpg" into the first two slots and hides the third. An empty string
		// splits into one empty element and takes case 1. More than three paths fall through to
		// default, which loads no image and sets no listener.
		switch (picList.length) {
		case 1:
			item_repair_remmber_pic_one
					.setOnClickListener(new PicOnclickListener(
							APP.getServerUrl() + "/" + picList[0]));
			// The placeholder shows while the image loads, and the same drawable replaces it if
			// loading fails.
			PicassoFactory
					.createPicasso(mContext)
					.load(APP.getServerUrl() + "/" + picList[0])
					.placeholder(R.drawable.no_img_default)
					.error(R.drawable.no_img_default)
					.into(item_repair_remmber_pic_one);
			// INVISIBLE rather than GONE keeps the unused slots' space in the layout.
			item_repair_remmber_pic_two.setVisibility(View.INVISIBLE);
			item_repair_remmber_pic_three.setVisibility(View.INVISIBLE);
			break;
		case 2:
			item_repair_remmber_pic_one
					.setOnClickListener(new PicOnclickListener(
							APP.getServerUrl() + "/" + picList[0]));
			item_repair_remmber_pic_two
					.setOnClickListener(new PicOnclickListener(
							APP.getServerUrl() + "/" + picList[1]));
			PicassoFactory
					.createPicasso(mContext)
					.load(APP.getServerUrl() + "/" + picList[0])
					.placeholder(R.drawable.no_img_default)
					.error(R.drawable.no_img_default)
					.into(item_repair_remmber_pic_one);

			PicassoFactory
					.createPicasso(mContext)
					.load(APP.getServerUrl() + "/" + picList[1])
					.placeholder(R.drawable.no_img_default)
					.error(R.drawable.no_img_default)
					.into(item_repair_remmber_pic_two);
			item_repair_remmber_pic_three.setVisibility(View.INVISIBLE);
			break;
		case 3:
			item_repair_remmber_pic_one
					.setOnClickListener(new PicOnclickListener(
							APP.getServerUrl() + "/" + picList[0]));
			item_repair_remmber_pic_two
					.setOnClickListener(new PicOnclickListener(
							APP.getServerUrl() + "/" + picList[1]));
			item_repair_remmber_pic_three
					.setOnClickListener(new PicOnclickListener(
							APP.getServerUrl() + "/" + picList[2]));
			PicassoFactory
					.createPicasso(mContext)
					.load(APP.getServerUrl() + "/" + picList[0])
					.placeholder(R.drawable.no_img_default)
					.error(R.drawable.no_img_default)
					.into(item_repair_remmber_pic_one);

			PicassoFactory
					.createPicasso(mContext)
					.load(APP.getServerUrl() + "/" + picList[1])
					.placeholder(R.drawable.no_img_default)
					.error(R.drawable.no_img_default)
					.into(item_repair_remmber_pic_two);
			PicassoFactory
					.createPicasso(mContext)
					.load(APP.getServerUrl() + "/" + picList[2])
					.placeholder(R.drawable.no_img_default)
					.error(R.drawable.no_img_default)
					.into(item_repair_remmber_pic_three);
			break;

		default:
			break;
		}

		if (subscribeDisposes.size() > 0) {
			iv_line.setVisibility(View.GONE);
			for (int i = 0; i < subscribeDisposes.size(); i++) {
			}
		} else {
			iv_line.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Opens the full-screen viewer for one image URL, captured when the row was bound.
	 */
	private final class PicOnclickListener implements View.OnClickListener {
		private String imageURL;

		public PicOnclickListener(String imageURL) {
			this.imageURL = imageURL;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ImagesViewerActivity.class);
			// The shared list is cleared so that only this image is passed; the viewer gets a
			// one-item list, with its start position sent as the string "0".
			selectedPicPaths.clear();
			selectedPicPaths.add(imageURL);
			intent.putStringArrayListExtra("selected_pic_view", selectedPicPaths);
			intent.putExtra("current_position", "0");
			mContext.startActivity(intent);

		}
	}

}
