/*
 * Loads the page given by the "url" extra into a WebView with JavaScript on and UTF-8 as the
 * default text encoding. The title bar's back icon closes the screen outright, while the hardware
 * back key first walks back through the pages the WebView visited and only then finishes.
 */
package com.gallatec.user.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.rndchina.duomeitaouser.R;

/**
 * 新同宝支付: shows the payment page of the "url" extra (PAYORDER's xinUrl). The page itself
 * carries the payment; back steps through its history before closing.
 */
@SuppressLint("SetJavaScriptEnabled")
public class XinPayActivity extends BaseActivity {

	private WebView webView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_xinpay;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_title)).setText("新同宝支付");
		findViewById(R.id.iv_finsh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Links and redirects of the payment page stay in this view.
		webView.setWebViewClient(new WebViewClient());
		// Loaded after the settings and client are in place, so the first page already runs
		// scripts and keeps its redirects inside this view.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onResponsed(Request req) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key and keeps the activity open; e.g. after one redirect,
		// the first back returns to the start page and the second closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
