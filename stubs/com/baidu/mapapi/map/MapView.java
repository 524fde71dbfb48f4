/*
 * Stand-in for Baidu map's MapView, part of an outside map service that cannot be had here: a map
 * is a renderer and is not rebuilt. It draws a plain background, the centre's coordinates, the
 * text labels and, when the my-location layer is on, a note that no location source exists here.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		float line = paint.getTextSize() * 1.5f;
		paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		canvas.drawCircle(x, y, line / 3, paint);
		paint.setColor(Color.DKGRAY);
		if (map.getCenter() != null) {
			canvas.drawText(map.getCenter().latitude + ", " + map.getCenter().longitude, x, y + line, paint);
		}
		for (String text : map.getTexts()) {
			y -= line;
			canvas.drawText(String.valueOf(text), x, y, paint);
		}
		if (map.isMyLocationEnabled()) {
			canvas.drawText("我的位置（无定位来源）", x, y - line, paint);
		}
	}
}
