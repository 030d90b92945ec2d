/*
 * Stand-in for the Baidu map SDK's texture-backed map view (no map service here): the same
 * placeholder as MapView, whose subclass it is here only to share that code.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored here; there are no controls to show.
	 */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}
}
