/*
 * A stateless singleton whose helpers act on a caller's BaiduMap. One centres the map on a
 * coordinate and labels it with an address; the other turns on the my-location layer.
 */
package com.bm.qimilife.utils.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图：以小区坐标为中心并标出地址，或打开我的位置图层。
 */
public class BaiDuMapUtil {

	private static BaiDuMapUtil instance;

	public static synchronized BaiDuMapUtil getInstance() {
		if (instance == null) {
			instance = new BaiDuMapUtil();
		}
		return instance;
	}

	/** 地图移到该坐标，并在那里标出地址 */
	public void startLocationByLng(String address, double lat, double lng, BaiduMap baiduMap, Context context) {
		LatLng point = new LatLng(lat, lng);
		// Zoom level 17. Each call adds another text overlay; earlier overlays are not removed
		// here.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
		baiduMap.addOverlay(new TextOptions().text(address).position(point));
	}

	/** 打开我的位置图层（TrafficActivity 退出时关闭） */
	public void startLocation(BaiduMap baiduMap, Context context) {
		baiduMap.setMyLocationEnabled(true);
	}
}
