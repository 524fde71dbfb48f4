/*
 * Binds DiscountJusnBean items to recycled item_discount_juan rows. Each row shows the title, the
 * price and a validity line built from startTime and endTime.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.DiscountJusnBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class DiscountJusnAdapter extends BaseAdapter {
    
    private List<DiscountJusnBean> list;
    private LayoutInflater inflater;
    private Context mContext;
    
    public DiscountJusnAdapter(Context context, List<DiscountJusnBean> list){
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
        DiscountJusnBean bean = (DiscountJusnBean) getItem(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_discount_juan, null);
        }
        TextView tvDiscountJuan = ViewHolder.get(convertView, R.id.tv_discount_juan);
        TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        
        tvDiscountJuan.setText(bean.title);
        tvPrice.setText(bean.price);
        // For startTime S and endTime E, the text is the fixed label followed by "S--E". A null
        // field prints as "null", because Java string concatenation turns null into that text.
        tvTime.setText("有效日期： " + bean.startTime + "--" + bean.endTime);
        return convertView;
    }
    
}
