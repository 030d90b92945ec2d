/*
 * Shows an activity's detail page in a WebView loaded from the "url" intent extra, while asking
 * the server for the same activity by its "actid" extra through the ACTSHOP API. The response
 * arrives in onResponsed and stores the activity's type. The buy button and onSubmit read that
 * type to pick the next screen: type "1" opens ActShopActivity and type "2" opens
 * ActShopitemActivity, each given the actid. inintView must run before requestAct, since it is
 * what reads actid.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.bean.ActShopBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

public class HomeBannerActivity extends BaseActivity{
	
	private String url;
	private WebView mWebView;
	private TextView tv_title;
	private Button tv_submit;
	/**
	 * type stays null until the ACTSHOP response fills it; actid comes from the launching intent.
	 */
	private String acttype,type,actid;

	private ActShopBean bean;

	private String postData="userid="+SharedPreferencesUtils.getUserid(this)+
			"&lat="+SharedPreferencesUtils.getLat(this)+"&lng="+SharedPreferencesUtils.getLng(this)+"&cityid="+SharedPreferencesUtils.getCityid(this);
	@Override
	public int getLayoutId() {
		return R.layout.activity_home_banner_info;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("详情");
		// Runs first because it reads actid from the intent, which requestAct then sends.
		inintView();
		requestAct();
	}

	@SuppressWarnings("deprecation")
	private void inintView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("活动详情");
		tv_submit=(Button) findViewById(R.id.btn_buy);

		url=getIntent().getStringExtra("url");
		actid=getIntent().getStringExtra("actid");
		mWebView=(WebView) findViewById(R.id.wv_home_banner_info);

		mWebView.loadUrl(url);

		mWebView.setWebViewClient(new mWebClient());
		WebSettings mWebSetting = mWebView.getSettings();
		mWebSetting.setSupportZoom(true);
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setDisplayZoomControls(false);// 隐藏缩放按钮
		mWebSetting.setUseWideViewPort(true);
		mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSetting.setLoadWithOverviewMode(true);// 允许WebView使用“概览模式”加载页面
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy of the page, even an expired one, and goes
		// to the network only when nothing is cached; the call is limited to KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebSetting
					.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the response has set type, or when type is neither "1" nor "2", a tap
				// starts nothing.
				if(!AbStrUtil.isEmpty(type)){
					Intent intent=new Intent();
					if(type.equals("1")){
						intent.putExtra("actid", actid);
						intent.setClass(HomeBannerActivity.this, ActShopActivity.class);
						startActivity(intent);
					}else if(type.equals("2")){
						intent.putExtra("actid", actid);
						intent.setClass(HomeBannerActivity.this, ActShopitemActivity.class);
						startActivity(intent);
					}
				}

			}
		});

	}

	/**
	 * Same routing as the button listener in inintView: by type, to the shop or shop-item screen,
	 * passing actid.
	 */
	public void onSubmit(View view){
		if(!AbStrUtil.isEmpty(type)){
			Intent intent=new Intent();
			if(type.equals("1")){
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
	private void requestAct(){
		RequestParams params = new RequestParams();
		params.put("actid", actid);
		execApi(ApiType.ACTSHOP, params);

	}
	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.ACTSHOP)) {
			bean=(ActShopBean)req.getData();

			// Only the nested ActShop's type is kept here; the whole response bean stays in bean.
			ActShopBean.ActShop shop=bean.getData();
			type=shop.type;

		}

	}


	/**
	 * Ties page loads to the base class's progress dialog: shown when a page starts loading and
	 * dismissed when it finishes.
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


}
