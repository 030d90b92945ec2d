/*
 * Stand-in for the Baidu map SDK's map view (no map service here): a plain view showing a solid
 * light colour in place of map tiles. Its BaiduMap keeps what the screen gives it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8EEE0);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here; the SDK's view pauses its map rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
