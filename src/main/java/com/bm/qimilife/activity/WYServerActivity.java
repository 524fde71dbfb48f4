/*
 * Shows a non-refreshing grid of nine service tiles and opens a different screen when a tile is
 * tapped. onCreate calls findViews, init and addListeners in that order. findViews must run first
 * because addListeners attaches the item listener to the grid that findViews looks up. The inner
 * adapter draws each cell from the images and labels arrays. The inner click listener maps a
 * tapped position to a target activity, and the back icon closes the screen.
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

public class WYServerActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshGridView gv_wy_server;
	/**
	 * images and labels are parallel arrays: index i gives both the icon and the label of cell i.
	 * getCount uses images.length, so labels must be at least as long or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] images={R.drawable.icon_wy_server_kuaidi,R.drawable.icon_wy_server_xqjs,R.drawable.icon_wy_server_xqjt,
			R.drawable.icon_wy_server_mytc,R.drawable.icon_wy_server_tztg,R.drawable.icon_wy_server_jfzd,
			R.drawable.icon_wy_server_kua,R.drawable.icon_wy_server_tsjy,R.drawable.icon_wy_server_wyfuqy};
	private String[] labels={"包裹速递","小区介绍","小区交通","满意调查","通知通告","缴费账单","物业报修","投诉建议","物业服务企业"};
	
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
		gv_wy_server=(PullToRefreshGridView) findViewById(R.id.gv_wy_server);
		// DISABLED turns off both pull gestures, so the grid works as a static menu and no refresh
		// listener is registered.
		gv_wy_server.setMode(PullToRefreshBase.Mode.DISABLED);
		WYServerAdapter adapter=new WYServerAdapter();
		gv_wy_server.setAdapter(adapter);
	}

	@Override
	public void init() {
		//顶部导航
		TextView tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("物业服务");
	}

	@Override
	public void addListeners() {
		((ImageView)findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		// Taps on the grid go to PicGridViewItemListener, which maps positions 0 to 8 to target
		// screens.
		gv_wy_server.setOnItemClickListener(new PicGridViewItemListener());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing this activity returns to whatever screen started it.
		case R.id.iv_back_operate://返回
			finish();
			break;
		}
	}
	
	private final class PicGridViewItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// A fresh Intent is built for each tap. Only positions 0 and 1 add an extra, and a
			// position outside 0 to 8 matches no case, so nothing starts.
			Intent intent=new Intent();
			// The cases follow the order of images and labels, so reordering those arrays means
			// reordering these cases too. Positions 0 and 1 open the same list screen and differ
			// only in "title", which that screen sends to the server as "part".
			switch(position){
			case 0:
				intent.putExtra("title", "包裹速递");
				intent.setClass(WYServerActivity.this, WYServerPublicListActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent.putExtra("title", "小区介绍");
				intent.setClass(WYServerActivity.this, WYServerPublicListActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent.setClass(WYServerActivity.this, TrafficActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent.setClass(WYServerActivity.this, QuestionnaireActivity.class);
				startActivity(intent);
				break;
			case 4:
				intent.setClass(WYServerActivity.this, NoticeActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent.setClass(WYServerActivity.this, BillPayMoneyActivity.class);
				startActivity(intent);
				break;
			case 6:
				intent.setClass(WYServerActivity.this, WYRepairActivity.class);
				startActivity(intent);
				break;
			case 7:
				intent.setClass(WYServerActivity.this, ComplaintAdviceActivity.class);
				startActivity(intent);
				break;
			case 8:
				intent.setClass(WYServerActivity.this, WYserverEnterpriseActivity.class);
				startActivity(intent);
				break;

			}
		}
	}
	
	/**
	 * Reads the activity's arrays directly and keeps no data of its own. getItem returns null, so
	 * a caller must read the arrays by position.
	 */
	private final class WYServerAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public WYServerAdapter() {
			// The inflater is taken once from the enclosing activity when the adapter is built and
			// is reused for every cell.
			inflater = LayoutInflater.from(WYServerActivity.this);
		}
		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, so the fifth cell has id 4.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a missing convertView is inflated. A recycled view still shows its old cell, so
			// both the icon and the label are overwritten below every time.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.item_wy_server, null);
			}
			// The icon and label views are fetched by id from the cell through ViewHolder.get.
			ImageView iv_item_wy_server = ViewHolder.get(convertView, R.id.iv_item_wy_server);
			TextView tv_item_wy_server = ViewHolder.get(convertView, R.id.tv_item_wy_server);
			iv_item_wy_server.setImageResource(images[position]);
			tv_item_wy_server.setText(labels[position]);
			return convertView;
		}
	}
}
