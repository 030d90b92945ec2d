/*
 * Shows a fixed web page in a WebView, with a back image that closes the screen. Creation sets up
 * the view settings, picks a default zoom from screen density, and loads the page.
 */
package com.gallatec.user.activity.login;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.rndchina.duomeitaouser.R;

public class UserProtocolActivity extends BaseActivity {


    private WebView webView;
    private ImageView iv_miss;

    @Override
    public int getLayoutId() {
        return R.layout.activity_userprotocol;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        iv_miss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings webSettings = webView.getSettings();

        // Wide viewport together with overview mode fits the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        // 设置网页编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // Zoom is off, so the page scale comes only from the defaults set below.
        webSettings.setSupportZoom(false);
        DisplayMetrics dis = getResources().getDisplayMetrics();
        int dens = dis.densityDpi;
        // MEDIUM stays for any density other than low, medium or high, e.g. 320 dpi.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (dens) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);

        // setInitialScale takes a percent, so the dpi value becomes the scale, e.g. 240 dpi gives
        // 240%.
        webView.setInitialScale(dens);
        webView.loadUrl("http://content.example/s_content.php?build_id=393");

    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        iv_miss = (ImageView) findViewById(R.id.iv_miss);

    }

    @Override
    public void onResponsed(Request req) {

    }
}
