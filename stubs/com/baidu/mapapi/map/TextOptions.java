/*
 * Stand-in for Baidu map's TextOptions, part of an outside map service that cannot be had here: a
 * text label at a point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions {

	String text;
	LatLng position;

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
