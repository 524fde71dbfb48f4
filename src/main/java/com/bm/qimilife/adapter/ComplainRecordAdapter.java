/*
 * Binds ComplainRecordBean items to recycled item_complainrecord rows. The title comes from
 * WitchType.getType on userSubscribe.subtype, followed by the time, the content, and one
 * item_addcomplain sub-row for each entry in bean.subscribeDisposes. As in AppointmentInfoAdapger,
 * the sub-row container is emptied before appending. The subscribeDisposes field is a scratch list
 * refilled for each row.
 */
package com.bm.qimilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.ComplainRecordBean;
import com.bm.qimilife.bean.SubscribeDisposes;
import com.bm.qimilife.bean.UserSubscribe;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.utils.WitchType;

import java.util.ArrayList;
import java.util.List;

public class ComplainRecordAdapter extends BaseAdapter {
    
    private List<ComplainRecordBean> mList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Scratch copy of the current bean's disposes, cleared and refilled inside each getView call.
     */
    private List<SubscribeDisposes> subscribeDisposes = new ArrayList<SubscribeDisposes>();
    
    public ComplainRecordAdapter(Context context, List<ComplainRecordBean> nList){
        inflater = LayoutInflater.from(context);
        this.mList = nList;
        mContext = context;
    }
    
    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is not called.
        return mList == null ? 0 : mList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mList == null? null :mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComplainRecordBean bean = mList.get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_complainrecord, null);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        // userSubscribe is read without a check, so each bean must have one.
        UserSubscribe userSubscribe = bean.userSubscribe;
        // The title shows the text WitchType.getType returns for the subtype, not the raw subtype.
        tv_title.setText(WitchType.getType(userSubscribe.subtype));
        tv_time.setText(userSubscribe.createDate);
        tv_content.setText(userSubscribe.content);
        LinearLayout ll_item = ViewHolder.get(convertView, R.id.ll_item);
        // Clears sub-rows left from the item this recycled row showed before, so replies from two
        // items never mix.
        ll_item.removeAllViews();
        subscribeDisposes.clear();
        // A null disposes list adds no sub-rows.
        if(bean.subscribeDisposes != null){
            subscribeDisposes.addAll(bean.subscribeDisposes);
        }
        
        for (int i = 0; i < subscribeDisposes.size(); i++) {
			// Layout params are set explicitly because each sub-row is inflated without a parent:
			// full width, wrap-content height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.item_addcomplain, null);
			TextView item_repair_remmber_sys_time = ViewHolder.get(view, R.id.item_repair_remmber_sys_time);
	        TextView item_repair_remmber_return = ViewHolder.get(view, R.id.item_repair_remmber_return);
	        view.setLayoutParams(lp);
	        item_repair_remmber_sys_time.setText(subscribeDisposes.get(i).createDate);
	        item_repair_remmber_return.setText(subscribeDisposes.get(i).content);
	        ll_item.addView(view);
		}	
        
        return convertView;
    }
    
}
