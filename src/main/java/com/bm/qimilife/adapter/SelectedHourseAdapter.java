/*
 * Lists houses by plot name, each row with a selection icon, and passes icon taps on to an
 * optional OnCheckChangedListener along with the row's position. A tap only reports the position.
 * The icon changes only when the bean's selectedStatus has changed and the row is bound again. A
 * null list is treated as empty.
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
import com.bm.qimilife.bean.SelectedHourseBean;
import com.bm.qimilife.utils.ViewHolder;

import java.util.List;

public class SelectedHourseAdapter extends BaseAdapter {

	private List<SelectedHourseBean> list;
	private LayoutInflater inflater;

	public SelectedHourseAdapter(Context context,
			List<SelectedHourseBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callback for taps on a row's selection icon; it receives the adapter position of that row.
	 */
	public interface OnCheckChangedListener {
		void onCheckChanged(int position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectedHourseBean selectedHourseBean = (SelectedHourseBean) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_selected_house, null);
		}
		ImageView iv_selected_house = ViewHolder.get(convertView,
				R.id.iv_selected_house);
		
		// A fresh listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was created for.
		iv_selected_house.setOnClickListener(new OnSelectClick(position));
		// Only "1" shows the selected icon; null and any other value show the default one.
		if (selectedHourseBean.selectedStatus != null) {
			if (selectedHourseBean.selectedStatus.equals("1")) {
				iv_selected_house.setImageResource(R.drawable.icon_selected_house_selected);
			} else {
				iv_selected_house.setImageResource(R.drawable.icon_selected_house_default);
			}
		} else {
			iv_selected_house.setImageResource(R.drawable.icon_selected_house_default);
		}
		
		TextView tv_selected_house_name = ViewHolder.get(convertView,
				R.id.tv_selected_house_name);
		tv_selected_house_name.setText(selectedHourseBean.plotName);

		return convertView;
	}

	/**
	 * Optional; taps are ignored while it is null, and because it is read at click time it can be
	 * set after rows are bound.
	 */
	private OnCheckChangedListener onCheckChangedListener;

	public void setOnCheckChangedListener(
			OnCheckChangedListener onCheckChangedListener) {
		this.onCheckChangedListener = onCheckChangedListener;
	}

	private final class OnSelectClick implements View.OnClickListener {
		/**
		 * -1 means no position, and onClick skips the callback in that case.
		 */
		private int position = -1;

		public OnSelectClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onCheckChangedListener != null && position != -1) {
				onCheckChangedListener.onCheckChanged(position);
			}
		}
	}

}
