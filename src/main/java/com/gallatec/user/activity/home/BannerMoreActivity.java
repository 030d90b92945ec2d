/*
 * Shows an activity page in a WebView and routes the submit button to a list screen chosen by the
 * server. On create, the ACTSHOP request is sent and the url from the intent is loaded by POST
 * with a form-encoded body of user id, coordinates and city. A progress dialog is shown while each
 * page loads. The response only records the activity's type, which onSubmit then uses to open the
 * company list or the project list.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.bean.ActShopBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import org.apache.http.util.EncodingUtils;

public class BannerMoreActivity extends BaseActivity {

	private WebView webView;
	private TextView tv_title;
	private String url;
	/**
	 * Built when the activity object is constructed, as a form body such as
	 * "userid=...&lat=...&lng=...&cityid=...", with the stored values as they are at that moment.
	 */
	private String postData = "userid=" + SharedPreferencesUtils.getUserid(this)
			+ "&lat=" + SharedPreferencesUtils.getLat(this) + "&lng="
			+ SharedPreferencesUtils.getLng(this) + "&cityid="
			+ SharedPreferencesUtils.getCityid(this);
	private String actid;
	private ActShopBean bean;
	private String type;
	@Override
	public int getLayoutId() {
		return R.layout.activity_bannermore;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		// The request is sent before the page loads, but its answer comes back later, so type
		// stays null until onResponsed runs.
		requestAct();
		webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8")); // 根据URL加载网页
		WebSettings mWebSetting = webView.getSettings();
		mWebSetting.setSupportZoom(true);
		mWebSetting.setBuiltInZoomControls(true);
		// Keeps pinch zoom working while hiding the on-screen zoom buttons.
		mWebSetting.setDisplayZoomControls(false);
		mWebSetting.setUseWideViewPort(true);
		mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSetting.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new mWebClient()); // 设置WebViewClient
	}

	/**
	 * Ties the progress dialog to page loads: shown when a page starts and dismissed when it
	 * finishes.
	 */
	class mWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			disMissDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressDialog();
		}
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活动详情");

		url = getIntent().getStringExtra("url");
		actid=this.getIntent().getStringExtra("actid");
	}

	
	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.ACTSHOP)) {
			bean = (ActShopBean) req.getData();
			ActShopBean.ActShop shop=bean.getData();
			// type is the only value kept from the response; the bean itself is stored but not
			// read elsewhere here.
			type=shop.type;
		}
	}
	
	public void onSubmit(View view){
		// Before the response arrives, or for any type other than "1" or "2", a tap does nothing.
		if (!AbStrUtil.isEmpty(type)) {
			Intent intent=new Intent();
			//type是1打开的是单店，是2打开的是换项目
			if (type.equals("1")) {
				intent.putExtra("actid", actid);
				intent.setClass(this, ActShopActivity.class);
				startActivity(intent);
			}else if(type.equals("2")){
				intent.putExtra("actid", actid);
				intent.setClass(this, ActShopitemActivity.class);
				startActivity(intent);
			}
		}
	}
	// 获取网络 数据
	private void requestAct() {
		RequestParams params = new RequestParams();
		params.put("actid", actid);
		execApi(ApiType.ACTSHOP, params);
	}
}
