/*
 * Stand-in for the JPush push SDK (no push service here): a fixed registration id.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static String getRegistrationID(Context context) {
		return "stand-in-registration-id";
	}
}
