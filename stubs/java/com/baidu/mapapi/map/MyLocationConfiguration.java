/*
 * Stand-in for the Baidu map SDK's my-location layer settings (no map service here).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	/**
	 * Only FOLLOWING exists here; the SDK also has NORMAL and COMPASS.
	 */
	public enum LocationMode {
		FOLLOWING
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	/** Null for the SDK's default icon. */
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
