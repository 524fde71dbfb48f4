/*
 * Lists questionnaire options, one recycled row per bean, each showing a choice icon and the
 * option text. The icon follows the bean's state string: "0" or null shows ques_no, and any other
 * value shows ques_yes. The adapter only reads state, so an icon changes only after the bean is
 * updated and the row is bound again.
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
import com.bm.qimilife.bean.QuestionBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class QuestionnaireAdapter extends BaseAdapter {

	/**
	 * Caller's list by reference; null is treated as empty by getCount and getItem.
	 */
	private List<QuestionBean> mList;
	private LayoutInflater inflater;
	private Context mContext;

	public QuestionnaireAdapter(Context context, List<QuestionBean> nList) {
		inflater = LayoutInflater.from(context);
		mList = nList;
		mContext = context;
	}

	@Override
	public int getCount() {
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
		QuestionBean bean = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question, null);
		}
		
		ImageView iv_choose = ViewHolder.get(convertView, R.id.iv_choose);
		TextView tv_question = ViewHolder.get(convertView, R.id.tv_question);
		
		
		// Every branch sets an image, so a recycled row never keeps the previous option's icon.
		// For example, "1" or "2" gives ques_yes, while "0" and null give ques_no.
		if (bean.state != null) {
			if (bean.state.equals("0")) {
				iv_choose.setImageResource(R.drawable.ques_no);
			} else {
				iv_choose.setImageResource(R.drawable.ques_yes);
			}
		} else {
			iv_choose.setImageResource(R.drawable.ques_no);
		}
		
		// A null content shows an empty string.
		tv_question.setText(bean.content == null ? "" : bean.content);
		
		return convertView;
	}

}
