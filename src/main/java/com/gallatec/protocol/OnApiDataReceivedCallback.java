/*
 * Receives a finished Request on the main thread, with its data already set.
 */
package com.gallatec.protocol;

public interface OnApiDataReceivedCallback {
	void onResponse(Request req);
}
