/*
 * Stand-in for Baidu map's MapStatusUpdate, part of an outside map service that cannot be had
 * here: a new centre and zoom for the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
