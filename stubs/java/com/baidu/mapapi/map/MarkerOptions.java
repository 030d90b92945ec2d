/*
 * Stand-in for the Baidu map SDK's marker description (no map service here). Position, icon,
 * title and extra info are kept for the Marker; z-index, anchor and animation only affect
 * drawing and are dropped.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	/**
	 * Only none exists here; the SDK also has drop, grow and jump.
	 */
	public enum MarkerAnimateType {
		none
	}

	LatLng position;
	BitmapDescriptor icon;
	String title;
	Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}
}
