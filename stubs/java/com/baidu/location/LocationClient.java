/*
 * Stand-in for the Baidu location SDK's client (a device service, not rebuilt here). start()
 * reports one fix to every registered listener: the position of the application's meta-data
 * "com.baidu.location.FIX", written "city,latitude,longitude".
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.pm.PackageManager;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Delivers the fix at once on the calling thread, where the SDK locates asynchronously; if the
	 * meta-data cannot be read, no fix is delivered.
	 */
	public void start() {
		String fix;
		try {
			fix = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("com.baidu.location.FIX");
		} catch (Exception e) {
			return;
		}
		String[] parts = fix.split(",");
		BDLocation location = new BDLocation(parts[0], Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	public void stop() {
	}
}
