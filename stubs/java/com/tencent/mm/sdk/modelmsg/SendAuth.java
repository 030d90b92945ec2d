/*
 * Stand-in for the WeChat open SDK's sign-in request (no WeChat app here). Send a Req through
 * IWXAPI.sendReq, then read the profile with IWXAPI.getAuthUserInfo().
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Has only Req; the SDK's SendAuth also has Resp, which carries the sign-in code.
 */
public final class SendAuth {
	private SendAuth() {
	}

	public static class Req extends BaseReq {
		/** e.g. "snsapi_userinfo". */
		public String scope;
		public String state;
	}
}
