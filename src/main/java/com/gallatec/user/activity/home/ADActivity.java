/*
 * Shows a web page in a WebView under a title bar with a back button. The URL, an optional title
 * and an optional sign come from the launching Intent, and the user id comes from shared
 * preferences. With no sign the page is fetched with a plain GET; otherwise it is posted with the
 * user id as the body. The back key first steps back through the page history and closes the
 * screen only when no history is left.
 */
package com.gallatec.user.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class ADActivity extends BaseActivity {

	private WebView webView;
	private ImageView iv_back;
	private TextView title;
	private String url;
	private String titile;
	private String userid;
	private String ticket;
	private String sign;
	private Intent intent;

	@Override
	public int getLayoutId() {

		return R.layout.activity_ad;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Must run first, because it binds title, which is used just below; it sets the default
		// heading "广告页", and a non-empty intent title then replaces it.
		initData();
		userid = SharedPreferencesUtils.getString(ADActivity.this, "Userid", "");
		ticket = SharedPreferencesUtils.getString(ADActivity.this, "Ticket", "");
		intent = getIntent();
		url = intent.getStringExtra("url");
		titile = intent.getStringExtra("title");
		sign = intent.getStringExtra("sign");
		if (!AbStrUtil.isEmpty(titile)) {
			title.setText(titile);
		}

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// This later call overrides the setUseWideViewPort(true) made above, so the wide viewport
		// ends up disabled.
		webSettings.setUseWideViewPort(false);
		// android 5.0以上默认不支持Mixed Content
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and above, this lets an https page load http sub-resources, which the
			// WebView would block by default.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// 自适应屏幕大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every followed link inside this WebView rather than
				// handing it to another app.
				return false;
			}
		});
		// 有sign时以POST方式带上userid加载
		if (AbStrUtil.isEmpty(sign)) {
			webView.loadUrl(url);
		} else {
			// The body is "userid=" followed by the stored id; it becomes "userid=" alone when no
			// id has been saved.
			String postData = "userid=" + userid;
			webView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
		}

	}

	private void initData() {
		iv_back = (ImageView) findViewById(R.id.iv_finsh);
		title = (TextView) findViewById(R.id.tv_title);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("广告页");

	}

	@Override
	public void onResponsed(Request req) {

	}

	// 重写onKeyDown，当浏览网页，WebView可以后退时执行后退操作。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// When there is no web history left, the screen is finished, and the event still goes on
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
