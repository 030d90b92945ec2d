/*
 * Stand-in for the Baidu map SDK's marker overlay (no map service here): what its MarkerOptions
 * gave, read back.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	/** Null for a marker built without extraInfo. */
	public Bundle getExtraInfo() {
		return options.extraInfo;
	}
}
