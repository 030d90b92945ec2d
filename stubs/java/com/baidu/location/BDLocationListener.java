/*
 * Stand-in for the Baidu location SDK's listener interface (a device service, not rebuilt here).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
