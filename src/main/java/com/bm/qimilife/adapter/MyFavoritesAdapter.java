/*
 * Lists favorited products with cover, title, price and favorite count, and sends taps on each
 * row's focus area to a listener the caller supplies. Every bind stores the row position as the
 * tapped view's tag, and MyClickListener reads it back so the caller learns which item was tapped.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.MyFavoritesBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 收藏商品
 */
   public class MyFavoritesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyFavoritesBean> mList;
	private Context mContext;
	private MyClickListener mListener;
	
	public MyFavoritesAdapter(Context context, List<MyFavoritesBean> nList, MyClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		mList = nList;
		mContext=context;
		mListener=listener;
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
		final MyFavoritesBean bean = mList.get(position);
		if (convertView == null) {
			
				convertView = inflater.inflate(R.layout.item_myfavorites, null);
			
		}
		
		ImageView tv_proPic = ViewHolder.get(convertView, R.id.tv_proPic);
		TextView tv_proName = ViewHolder.get(convertView, R.id.tv_proName);
		TextView tv_proPrice = ViewHolder.get(convertView, R.id.tv_proPrice);
		TextView tv_proClick = ViewHolder.get(convertView, R.id.tv_proClick);
		RelativeLayout rl_focus = ViewHolder.get(convertView, R.id.rl_focus);
		
		if(bean!=null){
			// The cover is always joined to the server address with "/", with no separate case for
			// full "http" values. Null title, price or count show as empty text; a price of "12.5"
			// displays as "￥12.5".
			PicassoFactory.createPicasso(mContext).load(APP.getServerUrl() + "/"+ bean.cover).placeholder(R.drawable.no_img_default_longs)
			.error(R.drawable.no_img_default_longs).into(tv_proPic);
			tv_proName.setText(bean.title==null? "" : bean.title);
			tv_proPrice.setText(bean.price==null? "" : "￥"+bean.price);
			tv_proClick.setText(bean.favoriteCount==null? "" : bean.favoriteCount);
		}
		
		
		// The tag is set on every bind, not only at inflation, because a recycled row now stands
		// for a different position.
		rl_focus.setOnClickListener(mListener);
		rl_focus.setTag(position);

		return convertView;
	}
	
	/**
	 * Subclasses implement myOnClick. onClick unboxes the Integer tag set in getView, so it works
	 * only on views tagged that way.
	 */
	public  abstract static class MyClickListener implements View.OnClickListener{
		
	public abstract void myOnClick(int position, View v);

	@Override
	public void onClick(View v) {
	myOnClick((Integer) v.getTag(), v);
	}

}

}
