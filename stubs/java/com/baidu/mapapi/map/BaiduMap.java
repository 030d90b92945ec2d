/*
 * Stand-in for the Baidu map SDK's map controller (no map service here). It draws nothing and
 * keeps what it is given: markers, listeners, the last status update and the my-location layer.
 * Test-facing: getMarkers() lists the markers in the order added; performMarkerClick(Marker)
 * delivers a tap to the marker-click listener.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<>();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private MapStatusUpdate mapStatus;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;

	BaiduMap() {
	}

	/** Only MarkerOptions exist here, so every overlay is a marker. */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	/** Returns the listener's answer, or false when none is set. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/**
	 * The update is only stored and the camera never moves here, whereas the SDK animates the view
	 * to it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	/**
	 * Stored but never called, since this stub map takes no taps.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The SDK's own spelling. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}
}
