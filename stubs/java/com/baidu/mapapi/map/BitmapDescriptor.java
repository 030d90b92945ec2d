/*
 * Stand-in for the Baidu map SDK's marker image (no map service here): the drawable resource it
 * was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Nothing is decoded here, so nothing is freed. */
	public void recycle() {
	}
}
