/*
 * Stand-in for Baidu map's BaiduMap, part of an outside map service that cannot be had here: a map
 * is a renderer and is not rebuilt. It keeps the centre, the text labels and the my-location
 * switch, which the plain MapView draws.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView view;
	private LatLng center;
	private final List<String> texts = new ArrayList<>();
	private boolean myLocationEnabled;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.invalidate();
	}

	public void addOverlay(TextOptions options) {
		texts.add(options.text);
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** 地图中心，未设置时为 null */
	public LatLng getCenter() {
		return center;
	}

	/** 地图上的文字标注 */
	public List<String> getTexts() {
		return texts;
	}
}
