/*
 * Shows CommunityPublicBean items as enterprise-news tiles in recycled item_enterprise_news rows.
 * Each tile gets a decorative background that alternates left and right by position, plus a
 * picture loaded from the server. Only the image field of each bean is used.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class EnterpriseNewsAdapter extends BaseAdapter {
    
    private List<CommunityPublicBean> list;
    private LayoutInflater inflater;
    private Context mContext;
    
    public EnterpriseNewsAdapter(Context context, List<CommunityPublicBean> list){
        inflater = LayoutInflater.from(context);
        this.list = list;
        mContext = context;
        
    }
    
    @Override
    public int getCount() {
        // list must be non-null; the tile count is its size.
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
    	CommunityPublicBean enterpriseNewsBean = (CommunityPublicBean) getItem(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_enterprise_news, null);
    
        }
        ImageView iv_enterprise_news_down = ViewHolder.get(convertView, R.id.iv_enterprise_news_down);
        ImageView iv_enterprise_news = ViewHolder.get(convertView, R.id.iv_enterprise_news);
        
        // Positions 0, 2 and 4 get the left background; 1 and 3 get the right one. Both branches
        // set the image, so a recycled row always gets the drawable for its new position.
        if( position % 2 == 0){
        	iv_enterprise_news_down.setImageResource(R.drawable.bg_enterprise_news_left );
        }else{
        	iv_enterprise_news_down.setImageResource(R.drawable.bg_enterprise_news_right);
        }
        
        // The URL is the server URL, a "/" and the image path. no_img_default_long shows while
        // loading, and no_img_default shows if loading fails.
        PicassoFactory.createPicasso(mContext).load(APP.getServerUrl() + "/" + enterpriseNewsBean.image).placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default).into(iv_enterprise_news);
        return convertView;
    }
    
}
