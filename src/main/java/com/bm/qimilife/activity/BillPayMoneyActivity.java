/*
 * Shows a fixed grid of eight bill-payment categories and opens a screen for whichever cell is
 * tapped. Nothing is fetched: the adapter draws each cell from the parallel images and labels
 * arrays. The click listener switches on the same index. Cells 0 and 1 start their own activities,
 * and cells 2 to 7 start WebViewActivity with a title and a url extra. onCreate runs findViews
 * before addListeners because the listener setup uses the grid field that findViews assigns.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.utils.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * 账单缴纳
 * 
 * 
 */
public class BillPayMoneyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Assigned in findViews, then used by addListeners, so it is null until findViews has run.
	 */
	private PullToRefreshGridView gv_wy_server;
	/**
	 * Parallel to labels: index i gives both the icon and the label of cell i, and onItemClick
	 * switches on that same index. Reordering one array means reordering the other and the switch
	 * cases.
	 */
	private int[] images = { R.drawable.icon_bill_pay_wyjf,
			R.drawable.icon_bill_pay_tcjf, R.drawable.icon_bill_pay_sf,
			R.drawable.icon_bill_pay_df, R.drawable.icon_bill_pay_rqf,
			R.drawable.icon_bill_pay_hf, R.drawable.icon_bill_pay_kdf,
			R.drawable.icon_bill_pay_yxds };
	private String[] labels = { "物业缴费", "停车费", "水费", "电费", "燃气费", "手机话费",
			"宽带费", "有线电视" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wy_server);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		gv_wy_server = (PullToRefreshGridView) this
				.findViewById(R.id.gv_wy_server);
		// With the mode DISABLED and no refresh listener set, the pull-to-refresh grid behaves as
		// a plain, static grid.
		gv_wy_server.setMode(PullToRefreshBase.Mode.DISABLED);
		WYServerAdapter adapter = new WYServerAdapter();
		gv_wy_server.setAdapter(adapter);
	}

	@Override
	public void init() {
		((TextView) this.findViewById(R.id.tv_top_title)).setText("账单缴费");
	}

	/**
	 * An inner class, so it reads the activity's images and labels arrays directly rather than
	 * holding its own copy of the data.
	 */
	private final class WYServerAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public WYServerAdapter() {
			inflater = LayoutInflater.from(BillPayMoneyActivity.this);
		}

		@Override
		public int getCount() {
			// The count comes from images. labels must be at least as long, or getView throws on
			// the extra positions.
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position; the click handling relies on the position alone,
			// never on the item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position, so cell 3 has id 3.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated only when no recycled cell is offered; a recycled cell is reused
			// and overwritten below.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_wy_server, null);

			// Child views are looked up through ViewHolder.get on every call, whether the cell is
			// new or recycled.
			ImageView iv_item_wy_server = (ImageView) ViewHolder.get(
					convertView, R.id.iv_item_wy_server);

			TextView tv_item_wy_server = (TextView) ViewHolder.get(convertView,
					R.id.tv_item_wy_server);

			// The same position indexes both arrays; for example, position 4 takes the fifth icon
			// and the label 燃气费.
			iv_item_wy_server.setImageResource(images[position]);
			tv_item_wy_server.setText(labels[position]);
			return convertView;
		}

	}

	@Override
	public void addListeners() {
		this.findViewById(R.id.iv_back_operate).setOnClickListener(this);
		// Tapping a cell goes to PicGridViewItemListener, which maps the tapped position to a
		// destination screen.
		gv_wy_server.setOnItemClickListener(new PicGridViewItemListener());
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; any other id falls through and
		// does nothing.
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();
			break;

		default:
			break;
		}
	}

	private final class PicGridViewItemListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			// The position is used directly as the adapter index, whereas the list screens in this
			// document subtract one. A position outside 0 to 7 matches no case, so the intent is
			// built but never started.
			switch (position) {
			case 0:
				intent.setClass(BillPayMoneyActivity.this,
						PropertyCostActivity.class);// 物业缴费
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			case 1:
				intent.setClass(BillPayMoneyActivity.this,
						ParkingCostActivity.class);// 停车费
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			case 2:
				// Each web cell passes its label under the key title and a page address under the
				// key url. These six cases differ only in the title string.
				intent.putExtra("title", "水费");
				intent.putExtra("url", "http://www.taobao.com/");
				intent.setClass(BillPayMoneyActivity.this,WebViewActivity.class);// 水费
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			case 3:
				intent.putExtra("title", "电费");
				intent.putExtra("url", "http://www.taobao.com/");
				intent.setClass(BillPayMoneyActivity.this,WebViewActivity.class);// 电费
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			case 4:
				intent.putExtra("title", "燃气费");
				intent.putExtra("url", "http://www.taobao.com/");
				intent.setClass(BillPayMoneyActivity.this,WebViewActivity.class);// 燃气费
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			case 5:
				intent.putExtra("title", "手机话费");
				intent.putExtra("url", "http://www.taobao.com/");
				intent.setClass(BillPayMoneyActivity.this,WebViewActivity.class);// 手机话费
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			case 6:
				intent.putExtra("title", "宽带费");
				intent.putExtra("url", "http://www.taobao.com/");
				intent.setClass(BillPayMoneyActivity.this,WebViewActivity.class);// 宽带费
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			case 7:
				intent.putExtra("title", "有线电视");
				intent.putExtra("url", "http://www.taobao.com/");
				intent.setClass(BillPayMoneyActivity.this,WebViewActivity.class);// 有线电视
				BillPayMoneyActivity.this.startActivity(intent);
				break;
			}
		}

	}

}
