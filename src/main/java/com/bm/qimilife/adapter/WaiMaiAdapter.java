/*
 * Binds a list of PublicListBean entries to rows that show a title and a category icon. Each row's
 * icon is picked from the item's part string: each known category has its own fixed drawable, and
 * any other value gets none. The list view hands rows back for reuse, so every bind sets both the
 * icon and the text.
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
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class WaiMaiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PublicListBean> mList;
	private Context mContext;

	public WaiMaiAdapter(Context context, List<PublicListBean> list) {
		super();
		inflater = LayoutInflater.from(context);
		mList = list;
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
			convertView = inflater.inflate(R.layout.item_waimai, null);
		}
		TextView tv_waimai = ViewHolder.get(convertView, R.id.tv_waimai);
		// The icon goes on the view's background, not its image source, which is why
		// setBackgroundResource(0) below clears it.
		ImageView iv = ViewHolder.get(convertView, R.id.view);

		// part is dereferenced, so every item needs a non-null part. Only an exact match of one of
		// these nine values sets an icon; any other value clears it.
		if (bean.part.equals("外卖")) {
			iv.setBackgroundResource(R.drawable.life_service_1);
		} else if (bean.part.equals("餐厅")) {
			iv.setBackgroundResource(R.drawable.life_service_2);
		} else if (bean.part.equals("便利店")) {
			iv.setBackgroundResource(R.drawable.life_service_3);
		} else if (bean.part.equals("水果生鲜")) {
			iv.setBackgroundResource(R.drawable.life_service_4);
		} else if (bean.part.equals("KTV")) {
			iv.setBackgroundResource(R.drawable.life_service_5);
		} else if (bean.part.equals("足疗按摩")) {
			iv.setBackgroundResource(R.drawable.life_service_6);
		} else if (bean.part.equals("美容美发")) {
			iv.setBackgroundResource(R.drawable.life_service_7);
		} else if (bean.part.equals("教育培训")) {
			iv.setBackgroundResource(R.drawable.life_service_8);
		} else if (bean.part.equals("运动健身")) {
			iv.setBackgroundResource(R.drawable.life_service_9);
		} else {
			// A recycled row must not keep another part's icon.
			iv.setBackgroundResource(0);
		}

		// The title is set on every bind, so a reused row never keeps the previous item's text.
		tv_waimai.setText(bean.title);

		return convertView;
	}

}
