/*
 * Lists the user's own neighbour posts, showing each post's type, time, theme, content, owner name
 * and phone, a reply count and a link for loading replies. The row's state string decides the
 * layout: "0" shows the ll_item_user_msg block and hides the replies. Any other value hides that
 * block and builds two TextViews per reply, time then content, inside ll_item_user_msg_returns. A
 * tap on the link reports the row position to the OnTextViewClick passed to the constructor. Reply
 * data is copied into shared fields on each bind, so those fields describe only the row bound
 * last.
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
import com.bm.qimilife.bean.Neighbor;
import com.bm.qimilife.bean.NeighborReply;
import com.bm.qimilife.bean.UserMsgPublishBean;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.utils.WitchType;

import java.util.ArrayList;
import java.util.List;

public class UserMsgPublishAdapger extends BaseAdapter {

	private List<UserMsgPublishBean> list;
	/**
	 * Shared scratch copy of the bound row's replies, refilled on each bind; here it serves only
	 * to give msgLength.
	 */
	private List<NeighborReply> neighborReply = new ArrayList<NeighborReply>();
	private LayoutInflater inflater;
	/**
	 * Reply count of the row bound last. It is reset to 0 first, so a row without replies does not
	 * inherit the previous row's count.
	 */
	private int msgLength = 0;
	private OnTextViewClick onTextViewListener;
	private Context context;
	public UserMsgPublishAdapger(Context context,
			List<UserMsgPublishBean> list,OnTextViewClick onTextViewListener) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.onTextViewListener = onTextViewListener;
		this.context = context;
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
		UserMsgPublishBean userMsgPublishBean = (UserMsgPublishBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_msg_publish, null);
		}
		TextView tv_item_user_msg_theme = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_theme);
		TextView tv_item_user_msg_title = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_title);
		TextView tv_item_user_msg_time = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_time);
		TextView tv_item_user_msg_content = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_content);
		TextView tv_item_user_msg_name = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_name);
		
		TextView tv_item_user_msg_phone = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_phone);
		
		TextView tv_item_user_msg_return = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_return);
		TextView tv_item_user_msg_loader = ViewHolder.get(convertView,
				R.id.tv_item_user_msg_loader);
		LinearLayout ll_item_user_msg_returns = ViewHolder.get(convertView,
				R.id.ll_item_user_msg_returns);
		LinearLayout ll_item_user_msg  = ViewHolder.get(convertView, R.id.ll_item_user_msg);
		// Reply views are built anew on every bind, so those left on a recycled row are removed
		// first; without this they would pile up.
		ll_item_user_msg_returns.removeAllViews();
		
		
		// neighbor is used without a check, so each bean must carry one.
		Neighbor neighbor = userMsgPublishBean.neighbor;
		neighborReply.clear();
		msgLength = 0;
		if (userMsgPublishBean.neighborReply != null) {
			neighborReply.addAll(userMsgPublishBean.neighborReply);
			msgLength = neighborReply.size();
		}
		
		tv_item_user_msg_title.setText(WitchType.getPublishType(neighbor.otype));
		tv_item_user_msg_time.setText(neighbor.createDate);
		tv_item_user_msg_theme.setText(neighbor.theme);
		tv_item_user_msg_content.setText(neighbor.content);
		tv_item_user_msg_name.setText("业主:" + neighbor.ownerName);
		tv_item_user_msg_phone.setText("电话:" + neighbor.ownerPhone);
		// Example: three replies show the reply label followed by "(3)".
		tv_item_user_msg_return.setText("回复(" + msgLength + ")");
		tv_item_user_msg_loader.setText("查看更多回复信息");
		// setOnClickListener makes the view clickable again, so for zero replies the
		// setClickable(false) below must come after it; the explicit true resets a recycled row
		// that was disabled.
		tv_item_user_msg_loader.setOnClickListener(new TextViewOnClick(position));
		tv_item_user_msg_loader.setClickable(true);
		if (msgLength==0) {
			tv_item_user_msg_loader.setClickable(false);
			tv_item_user_msg_loader.setText("暂无回复");
		}
		// state is not null-checked, so each bean needs a non-null state.
		if (userMsgPublishBean.state.equals("0")) {
			ll_item_user_msg_returns.setVisibility(View.GONE);
			ll_item_user_msg.setVisibility(View.VISIBLE);
		}else {
			ll_item_user_msg_returns.setVisibility(View.VISIBLE);
			ll_item_user_msg.setVisibility(View.GONE);
			// Reads the bean's own reply list, the same one msgLength came from, so indices 0 to
			// msgLength-1 are in range. Two replies, for example, add four views: time1, content1,
			// time2, content2.
			for (int i = 0; i < msgLength; i++) {
				TextView time = new TextView(context);
				time.setTextSize(14);
				time.setTextColor(context.getResources().getColor(R.color.black_1));
				time.setText(userMsgPublishBean.neighborReply.get(i).createDate);
				
				TextView content = new TextView(context);
				content.setTextSize(14);
				content.setTextColor(context.getResources().getColor(R.color.black_1));
				content.setText(userMsgPublishBean.neighborReply.get(i).content);
				// Padding of 5 px above and 10 px below separates each content from its time and
				// from the next reply.
				content.setPadding(0, 5, 0, 10);
				
				
				ll_item_user_msg_returns.addView(time);
				ll_item_user_msg_returns.addView(content);
			}
		}
		

		return convertView;
	}
	
	/**
	 * Holds the position of the row it was attached to at bind time.
	 */
	private final class TextViewOnClick implements View.OnClickListener {
		private int position;

		public TextViewOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// No null check is made, so the constructor must be given a non-null listener.
			onTextViewListener.onTextViewClick(position);
		}
	}

	/**
	 * Implemented by the owner of the list to react when the reply link of a row is tapped.
	 */
	public interface OnTextViewClick {
		void onTextViewClick(int position);
	}
	

}
