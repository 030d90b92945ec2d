/*
 * Stand-in for the Baidu map SDK's camera change (no map service here): a new centre, with a
 * zoom level when it came from a whole MapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	/** Null when the zoom level is left as it is. */
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
