/*
 * Stand-in for ShareSDK's set-up call (no share service here): nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
