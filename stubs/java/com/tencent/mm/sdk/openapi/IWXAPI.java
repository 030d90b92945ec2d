/*
 * Stand-in for the WeChat open SDK's API object (no WeChat app here). Nothing leaves the device:
 * - sendReq(PayReq) only records the request (the app has no pay-result path, so a WeChat
 *   payment never completes).
 * - sendReq(SendAuth.Req) signs in. By default nobody is signed in: sendReq answers false (as
 *   when WeChat is missing) and getAuthUserInfo() null.
 * Test-only: setNextUser(json) makes the next sign-in answer that profile; lastReq() is the last
 * request sent by any instance.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * The SDK's IWXAPI is an interface and has neither getAuthUserInfo nor these static test hooks.
 */
public class IWXAPI {
	private static String nextUser;
	private static BaseReq lastReq;
	private String authUserInfo;

	IWXAPI() {
	}

	/**
	 * Test-only. The next SendAuth.Req answers this profile, then sign-in fails again. It is
	 * WeChat's userinfo JSON, e.g. {"openid":"o1","unionid":"u1","nickname":"Ann",
	 * "headimgurl":"","sex":"1"} (also city, province, country, language, privilege).
	 */
	public static void setNextUser(String userInfoJson) {
		nextUser = userInfoJson;
	}

	/** Test-only: the last request sent, or null. */
	public static BaseReq lastReq() {
		return lastReq;
	}

	/**
	 * Ignores appId and always answers true; the SDK's registerApp registers the ID with WeChat.
	 */
	public boolean registerApp(String appId) {
		return true;
	}

	/** False for a sign-in nobody answered; true otherwise. */
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		if (req instanceof SendAuth.Req) {
			authUserInfo = nextUser;
			nextUser = null;
			return authUserInfo != null;
		}
		return true;
	}

	/** Profile JSON from the last sign-in through this instance, or null when not signed in. */
	public String getAuthUserInfo() {
		return authUserInfo;
	}
}
