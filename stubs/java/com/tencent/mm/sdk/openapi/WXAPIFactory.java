/*
 * Stand-in for the WeChat open SDK's entry point (no WeChat app here). The context is not used:
 * callers create the API in a field initializer, before the activity has one.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/**
	 * appId is ignored too, though the SDK binds the API it returns to that ID.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI();
	}
}
