/*
 * Stand-in for ShareSDK's share dialog (no share service here). show() displays nothing; it
 * records what was set. Test-only: lastShown() reads the last share.
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class OnekeyShare {
	private static Map<String, String> lastShown;
	private final Map<String, String> params = new HashMap<>();

	/**
	 * Test-only: what the last shown share set, keyed by setter name without "set" (platform,
	 * title, titleUrl, text, imageUrl, imagePath, url, comment, site, siteUrl), or null if none.
	 */
	public static Map<String, String> lastShown() {
		return lastShown;
	}

	public void show(Context context) {
		lastShown = new HashMap<>(params);
	}

	/**
	 * Ignored in this stub; in ShareSDK this turns off single sign-on through the client app when
	 * authorizing.
	 */
	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Ignored here; in ShareSDK this shows the share menu as a dialog.
	 */
	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}
}
