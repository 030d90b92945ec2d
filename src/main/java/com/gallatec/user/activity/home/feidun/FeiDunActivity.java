/*
 * Shows a brand or item web page in a WebView and hands some page actions back to native screens.
 * OnActCreate picks the start URL from intent extras and configures the WebView. It then POSTs the
 * stored user id, coordinates and city id, but only when isOwnPage accepts the URL. Links to other
 * hosts go to an external viewer, and own pages can call the testform bridge to open
 * FeiDunSubmitActivity after a login check. onResponsed records the ACTSHOP reply's type, which
 * onSubmit reads to choose a shop screen.
 */
package com.gallatec.user.activity.home.feidun;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.ActShopActivity;
import com.gallatec.user.activity.home.ActShopitemActivity;
import com.gallatec.user.activity.home.bean.ActShopBean;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import java.util.StringTokenizer;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class FeiDunActivity extends BaseActivity {

    private WebView webView;
    private boolean isSuccess = true;
    private String type, actid, id;
    private ActShopBean bean;
    private TextView tv_title;
    private TextView textView1;
    // Start URL; onPageStarted may overwrite it with the current page minus its #needwxid
    // fragment.
    private String urls;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feidun;
    }

    @Override
    public void OnActCreate(Bundle bundle) {

        tv_title = (TextView) findViewById(R.id.tv_title);
        textView1 = (TextView) findViewById(R.id.textView1);
        if (!AbStrUtil.isEmpty(getIntent().getStringExtra("title"))) {
            tv_title.setText(getIntent().getStringExtra("title"));
        } else {
            tv_title.setText("仪器美容");
        }
        webView = (WebView) findViewById(R.id.webView);
        actid = getIntent().getStringExtra("actid");
        id = getIntent().getStringExtra("id");
        // With no id the brand list loads. An id of "4" or "5", in any case, appends actid to the
        // brand index or items index path, e.g. id "4" with actid "7" ends in /brandIndex/id/7.
        // Any other id uses the intent's url extra as given.
        if (TextUtils.isEmpty(id)) {
            urls = "http://v2.shop.example/Weixin/Brand/brandListInfo";
        } else {
            if (id.equalsIgnoreCase("4")) {
                urls = "http://v2.shop.example/Weixin/Brand/brandIndex/id/" + actid;

            } else if (id.equalsIgnoreCase("5")) {
                urls = "http://v2.shop.example/Weixin/Brand/itemsIndex/id/" + actid;

            } else {
                urls = getIntent().getStringExtra("url");

            }
        }


        Log("url__" + urls);
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Serves cached resources whenever present, even stale ones, and uses the network only
            // on a cache miss.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setSupportZoom(false);
        // 设置不用系统浏览器打开,直接显示在当前Webview: the app's own pages, with the script bridge;
        // any other page opens outside
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isOwnPage(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app opens such a link, so it is not followed
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("asd", url);
                // A URL ending in index#needwxid marks a page that needs the user, and its
                // fragment-free form is kept in urls. A user with no stored userid or ticket is
                // sent to LoginActivity, and super.onPageStarted is skipped.
                if (url.endsWith("index#needwxid")) {
                    urls = url.replace("#needwxid", "");
                    if (SharedPreferencesUtils.getUserid(FeiDunActivity.this).equals("") || SharedPreferencesUtils.getTicket(FeiDunActivity.this).equals("")) {
                        startActivity(new Intent(FeiDunActivity.this, LoginActivity.class));
                        return;
                    }
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("asd", "webView___finsh");
                super.onPageFinished(view, url);
            }
        });

        // Checked once against the start URL: the bridge exists only if the first page is on an
        // own host, and scripts reach it as window.testform.
        if (isOwnPage(urls)) {
            webView.addJavascriptInterface(new WebAppInterface(this), "testform");
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Foreign hosts get an empty body, so the stored user data is posted only to own hosts.
        // For example, userid 5, lat 30.1, lng 120.2 and cityid 3 give
        // userid=5&lat=30.1&lng=120.2&cityid=3, sent as UTF-8 bytes.
        String postData = !isOwnPage(urls) ? "" : "userid=" + SharedPreferencesUtils.getUserid(this)
                + "&lat=" + SharedPreferencesUtils.getLat(this)
                + "&lng=" + SharedPreferencesUtils.getLng(this)
                + "&cityid=" + SharedPreferencesUtils.getCityid(this);
        Log(postData);
        Log("____urls" + EncodingUtils.getBytes(postData, "base64").toString());
        webView.postUrl(urls, EncodingUtils.getBytes(postData, "UTF-8"));
    }

    /**
     * A page of the app's own web hosts: the brand pages' host or the API's.
     */
    private static boolean isOwnPage(String url) {
        // A null URL, or one without a host, counts as foreign. Hosts must match exactly, so a
        // subdomain of either host is foreign too.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("v2.shop.example") || host.equals(Uri.parse(Request.baseUrl()).getHost()));
    }

    /**
     * 保存上传小区
     */
    private void setLoation() {
        // Sends the same four values as the page's post body to the STATION API; onResponsed does
        // not read that reply.
        RequestParams params = new RequestParams();
        params.put("userid", SharedPreferencesUtils.getUserid(this));
        params.put("lat", SharedPreferencesUtils.getLat(this));
        params.put("lng", SharedPreferencesUtils.getLng(this));
        params.put("cityid", SharedPreferencesUtils.getCityid(this));
        execApi(ApiType.STATION, params);

    }


    @Override
    public void onResponsed(Request req) {
        // Only ACTSHOP replies are read; type stays null until one arrives, and until then
        // onSubmit does nothing.
        if (req.getApi().equals(ApiType.ACTSHOP)) {
            bean = (ActShopBean) req.getData();
            ActShopBean.ActShop shop = bean.getData();
            type = shop.type;

        }
    }

    public void onSubmit(View v) {
        // type "1" opens ActShopActivity and "2" opens ActShopitemActivity, both with actid. Any
        // other value, or no reply yet, leaves the user here.
        if (!AbStrUtil.isEmpty(type)) {
            Intent intent = new Intent();
            if (type.equals("1")) {
                intent.putExtra("actid", actid);
                intent.setClass(this, ActShopActivity.class);
                startActivity(intent);
            } else if (type.equals("2")) {
                intent.putExtra("actid", actid);
                intent.setClass(this, ActShopitemActivity.class);
                startActivity(intent);
            }
        }
    }

    private void requestAct() {
        RequestParams params = new RequestParams();
        params.put("actid", actid);
        execApi(ApiType.ACTSHOP, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. With no history left the activity finishes, and
        // the key event still reaches super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void send(String userInfo) {
            Log.e("asd", userInfo);

            // Same login check as onPageStarted: without a stored userid and ticket the user goes
            // to LoginActivity and nothing is submitted.
            if (SharedPreferencesUtils.getUserid(FeiDunActivity.this).equals("") || SharedPreferencesUtils.getTicket(FeiDunActivity.this).equals("")) {
                startActivity(new Intent(FeiDunActivity.this, LoginActivity.class));
                return;
            }

            // userInfo must be shopid,type,itemid in that order, e.g. "12,1,34" gives shopid 12,
            // type 1, itemid 34. With fewer than three tokens nextToken throws
            // NoSuchElementException, and tokens after the third are ignored.
            StringTokenizer st = new StringTokenizer(userInfo, ",");
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FeiDunSubmitActivity.class);
            intent.putExtra("shopid", st.nextToken());
            intent.putExtra("type", st.nextToken());
            intent.putExtra("itemid", st.nextToken());
            startActivity(intent);
        }
    }
}
