/*
 * Lists the current user's donations. Each MyDonateBean carries a Neighbor whose picture, date and
 * content fill the row. The publisher name, phone and avatar come from the logged-in user, so they
 * are the same on every row. Both images follow one rule: values starting with "http" load as
 * given, and others get the server address plus "/" in front. Picasso shows the default picture
 * while loading and on error.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.MyDonateBean;
import com.bm.qimilife.bean.Neighbor;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.views.CircleImageView;
import com.bm.qimilife.views.CustomSelfFitImageView;

import java.util.List;

/**
 * 我的捐赠
 */
   public class MyDonateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyDonateBean> mList;
	private Context mContext;
	
	public MyDonateAdapter(Context context, List<MyDonateBean> nList) {
		this.inflater = LayoutInflater.from(context);
		mList = nList;
		mContext=context;
		}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyDonateBean bean = mList.get(position);
		if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_mydonate, null);
		}
		
		CustomSelfFitImageView riv_pic = ViewHolder.get(convertView, R.id.riv_pic);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		CircleImageView civ_pic = ViewHolder.get(convertView, R.id.civ_pic);
		TextView tv_publisher = ViewHolder.get(convertView, R.id.tv_publisher);
		TextView tv_pubphone = ViewHolder.get(convertView, R.id.tv_pubphone);

		Neighbor neighbor = bean.neighbor;
		if(neighbor != null){
			if (!Tools.isNull(neighbor.image)) {
				// Example: a value starting with "http" loads unchanged, while "upload/a.jpg"
				// becomes the server address followed by "/upload/a.jpg".
				if (neighbor.image.startsWith("http")) {// 利用Picasso框架加载图片
					PicassoFactory.createPicasso(mContext).load(neighbor.image).placeholder(R.drawable.no_img_default).error(R.drawable.no_img_default).into(riv_pic);
				} else {
					PicassoFactory.createPicasso(mContext).load(APP.getServerUrl() + "/"+ neighbor.image).placeholder(R.drawable.no_img_default).error(R.drawable.no_img_default).into(riv_pic);
				}
			} else {
				// A recycled row must not keep another donation's picture.
				PicassoFactory.createPicasso(mContext).cancelRequest(riv_pic);
				riv_pic.setImageResource(R.drawable.no_img_default);
			}
			// Null date or content are replaced with empty strings before display.
			tv_time.setText(neighbor.createDate==null? "" : neighbor.createDate);
			tv_content.setText(neighbor.content==null? "" : neighbor.content);
		}
		
		// User.getCurrentUser() is called again for each field and each row, and no null check
		// guards it, so a user must be logged in while this list is shown.
		tv_publisher.setText("发布者:"+User.getCurrentUser().userName);
		tv_pubphone.setText("联系电话:"+User.getCurrentUser().phone);
		if (!Tools.isNull(User.getCurrentUser().getFaceImage())) {
			// The avatar uses the same rule: "http" values as is, otherwise the server address
			// plus "/".
			if (User.getCurrentUser().getFaceImage().startsWith("http")) {// 利用Picasso框架加载图片
				PicassoFactory.createPicasso(mContext).load(User.getCurrentUser().getFaceImage()).placeholder(R.drawable.no_img_default).error(R.drawable.no_img_default).into(civ_pic);
			} else {
				PicassoFactory.createPicasso(mContext).load(APP.getServerUrl() + "/" + User.getCurrentUser().getFaceImage()).placeholder(R.drawable.no_img_default).error(R.drawable.no_img_default).into(civ_pic);
			}
		}
	

		return convertView;
	}

}
