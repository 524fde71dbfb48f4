/*
 * Lists physical goods orders that are either awaiting receipt or already received. Each row binds
 * cover, title, colour, size, quantity and price. One orderState, fixed at construction, sets the
 * state label and the button text on every row: 1 gives confirm receipt and any other value gives
 * delete order. A button tap reports the row position together with orderState, so the caller can
 * tell which action the button showed.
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
import com.bm.qimilife.bean.OrderBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

/**
 * 待收货、已收货---实物订单
 */
public class OrderThingAdapger extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<OrderBean> list;
	private int orderState;
	/**
	 * Receives every button tap, and it is called with no null check, so it must be supplied.
	 */
	private OnButtonOnclick onButtonOnclick;

	public OrderThingAdapger(Context context, List<OrderBean> list,
			int orderState, OnButtonOnclick onButtonOnclick) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.mContext = context;
		this.orderState = orderState;
		this.onButtonOnclick = onButtonOnclick;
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
		final OrderBean orderBean = (OrderBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_thing, null);
		}

		ImageView iv_order_pic = ViewHolder.get(convertView, R.id.iv_order_pic);
		TextView tv_order_name = ViewHolder.get(convertView, R.id.tv_order_name);
		TextView tv_order_colors = ViewHolder.get(convertView,
				R.id.tv_order_colors);
		TextView tv_order_sizes = ViewHolder.get(convertView,
				R.id.tv_order_sizes);
		TextView tv_order_product_nums = ViewHolder.get(convertView,
				R.id.tv_order_product_nums);
		TextView iv_order_prices = ViewHolder.get(convertView,
				R.id.iv_order_prices);
		TextView btn_order_payment = ViewHolder.get(convertView,
				R.id.btn_order_payment);
		TextView tv_item_order_thing_state = ViewHolder.get(convertView,
				R.id.tv_item_order_thing_state);

		// 订单状态1：待收货；其他：已收货
		ImageView iv_order_checkbox = ViewHolder.get(convertView,
				R.id.iv_order_checkbox);
		// Only 1 counts as awaiting receipt; 0, 2 or any other value all show the received texts
		// and the delete button.
		if (orderState == 1) {
			btn_order_payment.setText("确认收货");
			tv_item_order_thing_state.setText("待收货");
		} else {
			btn_order_payment.setText("删除订单");
			tv_item_order_thing_state.setText("已收货");
		}

		// state is dereferenced here, so it must be non-null. "0" selects rg_weixz and any other
		// value selects rg_xz.
		if (orderBean.state.equals("0")) {
			iv_order_checkbox.setImageResource(R.drawable.rg_weixz);
		} else {
			iv_order_checkbox.setImageResource(R.drawable.rg_xz);
		}

		// The code reported is this adapter's orderState, not a fixed per-button constant, so a
		// handler sees 1 for confirm receipt and any other value for delete. The listener is made
		// anew on each bind so that it carries the current position.
		btn_order_payment.setOnClickListener(new OnBtnOnclickListener(position,
				orderState));
		// Covers starting with "http" load as is; others are appended to the server address with
		// no separator, so they should start with "/". An empty cover shows the default picture.
		if (!Tools.isNull(orderBean.cover)) {
			if (orderBean.cover.startsWith("http")) {// 利用Picasso框架加载图片
				PicassoFactory.createPicasso(mContext)
						.load(orderBean.cover)
						.placeholder(R.drawable.no_img_default)
						.error(R.drawable.no_img_default)
						.into(iv_order_pic);
			} else {
				PicassoFactory.createPicasso(mContext)
						.load(APP.getServerUrl()
										+ orderBean.cover)
						.placeholder(R.drawable.no_img_default)
						.error(R.drawable.no_img_default)
						.into(iv_order_pic);
			}
		} else {
			// A recycled row must not keep another order's picture.
			PicassoFactory.createPicasso(mContext).cancelRequest(iv_order_pic);
			iv_order_pic.setImageResource(R.drawable.no_img_default);
		}

		tv_order_name.setText(orderBean.title);
		tv_order_colors.setText(orderBean.color); // 颜色
		tv_order_sizes.setText(orderBean.size);// 尺寸
		// Example: quantity 2 shows "X 2" and productPrice 15 shows "￥15", both joined by plain
		// string concatenation.
		tv_order_product_nums.setText("X " + orderBean.quantity);
		iv_order_prices.setText("￥" + orderBean.productPrice);

		return convertView;
	}

	/**
	 * Holds the position and state code captured when the row was bound; onClick hands them to
	 * onButtonOnclick unchanged.
	 */
	private final class OnBtnOnclickListener implements View.OnClickListener {
		private int position;
		private int btnSytle;

		public OnBtnOnclickListener(int position, int btnSytle) {
			this.position = position;
			this.btnSytle = btnSytle;
		}

		@Override
		public void onClick(View v) {
			onButtonOnclick.onButtonClick(position, btnSytle);
		}

	}

	/**
	 * btnStyle carries the orderState this adapter was built with, so 1 means confirm receipt and
	 * any other value means delete.
	 */
	public interface OnButtonOnclick {
		void onButtonClick(int position, int btnStyle);
	}
}
