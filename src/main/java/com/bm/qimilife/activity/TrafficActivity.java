/*
 * Shows a Baidu map for the community page and forwards pause, resume and destroy to the MapView.
 * A title extra sets the header text and, when the current user has stored coordinates, centres
 * the map on the user's plot address; otherwise the map starts a plain location request.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.map.BaiDuMapUtil;

/**
 * 小区交通页面
 */
public class TrafficActivity extends BaseActivity implements View.OnClickListener {
	private MapView mapView;
	private BaiduMap baiduMap;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffice);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		mapView = (MapView) findViewById(R.id.mapView);
	}

	@Override
	public void init() {
		// 标题需在定位前读取，定位方式取决于标题
		title = getIntent().getStringExtra("title");
		initMapViewLocation();
		// A missing or empty title falls back to the default header "小区交通".
		if(!Tools.isNull(title)){
			((TextView) findViewById(R.id.tv_top_title)).setText(title);
		}else{
			((TextView) findViewById(R.id.tv_top_title)).setText("小区交通");
		}
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
	}

	public void initMapViewLocation() {
		baiduMap = mapView.getMap();
		// Both coordinates must be non-empty, and Double.parseDouble throws NumberFormatException
		// if either is not a number.
		if(!Tools.isNull(title)){
			if(User.getCurrentUser()!=null && !Tools.isNull(User.getCurrentUser().lng) && !Tools.isNull(User.getCurrentUser().lat)){
				BaiDuMapUtil.getInstance().startLocationByLng(User.getCurrentUser().plotAddress, Double.parseDouble(User.getCurrentUser().lat), Double.parseDouble(User.getCurrentUser().lng), baiduMap,
						this);
			}else{
				BaiDuMapUtil.getInstance().startLocation(baiduMap, this); 
			}
		}else{
			BaiDuMapUtil.getInstance().startLocation(baiduMap, this); 
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 关闭图层定位
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// The view is cleared after its own onDestroy, so the MapView cannot be used after this
		// point.
		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered here, so any click closes the page.
		finish();
	}
}
