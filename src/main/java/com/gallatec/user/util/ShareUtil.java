/*
 * Opens the ShareSDK one-key share dialog and, before it, reports a first share to the server.
 * showShare initialises the SDK, calls requestShareRecord, then fills an OnekeyShare with
 * whichever of title, text, url and image it is given. While the stateCode preference isShare is
 * still 0, requestShareRecord sends the stored user id and ticket to ApiType.ISSHAREFIRST through
 * execApi. That callback writes isShare as 1 only on success, so a failed request is sent again on
 * the next share.
 */
package com.gallatec.user.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.OnApiDataReceivedCallback;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.rndchina.duomeitaouser.R;

public class ShareUtil implements OnApiDataReceivedCallback {

	public PreferenceUtil mPreferenceUtil;
	/**
	 * Shared by requestShareRecord and the response callback, and re-initialised with the caller's
	 * Context on each request.
	 */
	private static PreferenceUtil pUtil=new PreferenceUtil();
	/**
	 * 功能：分享
	 * 
	 * @param mContext
	 * @param imageUrl
	 *            图片的本地文件路径或网络地址
	 * @param content
	 *            分享的内容
	 * @param title
	 *            标题
	 * @param url
	 *            分享跳转的网址
	 * @param platform
	 *            指定分享的平台
	 * @param isNetWorkImg
	 *            imageUrl是否为网络图片
	 */
	public static void showShare(Context mContext, String imageUrl,
			String content, String title, String url, String platform,
			boolean isNetWorkImg) {
		ShareSDK.initSDK(mContext);
		
		// Runs before the dialog is shown, so the record request goes out whether or not the user
		// completes the share.
		requestShareRecord(mContext);

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		if (platform != null && !platform.equals("")) {
			// 指定要分享到指定的平台
			oks.setPlatform(platform);
		}
		// 分享标题
		if (title != null) {
			oks.setTitle(title);
		}
		// titleUrl是标题的网络链接
		if (url != null) {
			oks.setTitleUrl(url);
		}
		// text是分享文本
		if (content != null) {
			oks.setText(content);
		}
		// 网络图片用图片地址，否则用本地路径
		if (isNetWorkImg) {
			// isNetWorkImg decides whether imageUrl is treated as a network address or a local
			// file path; it is passed on even when null.
			oks.setImageUrl(imageUrl);
		} else {
			oks.setImagePath(imageUrl);
		}

		if (url != null) {
			oks.setUrl(url);
		}
		// comment是我对这条分享的评论
		oks.setComment("");

		// site是分享此内容的网站名称
		oks.setSite(mContext.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		if (url != null) {
			oks.setSiteUrl(url);
		}
		// 以对话框的形式弹出
		oks.setDialogMode();
		oks.show(mContext);
	}
	public static void requestShareRecord(Context mContext) {

		// 判断是否第一次分享
		pUtil.init(mContext, "stateCode");
		// The default 0 means a missing key counts as not yet shared.
		if (pUtil.getString("isShare", "0").equals("0")) {

			String userid = pUtil.getString("Userid", "");
			String ticket = pUtil.getString("Ticket", "");
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("ticket", ticket);
			execApi(ApiType.ISSHAREFIRST, params);
		}
		
	}
	public static void execApi(ApiType api, RequestParams params) {

		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(new OnApiDataReceivedCallback() {
			@Override
			public void onResponse(Request req) {
				if (req.isSuccess()) {
					pUtil.putString("isShare", "1");
				}
			}
		});
	}
	@Override
	public void onResponse(Request req) {
		
	}
}
