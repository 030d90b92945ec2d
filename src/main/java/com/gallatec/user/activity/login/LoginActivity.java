/*
 * A phone-and-password login screen built on BaseActivity. onLogin checks both fields and sends
 * them, with the JPush registration id, to the LOGIN call. onResponsed then stores the returned
 * ticket and user id in shared preferences under "Ticket" and "Userid", the same keys
 * PingjiaActivity reads back. Every way out goes through leave(), which uses the isLogin extra to
 * decide whether to open MainActivity2 first. onResume also calls leave() whenever a user id is
 * already stored, so a login finished on another screen closes this one as well.
 */
package com.gallatec.user.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.App;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.bean.WXinfoBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录: phone and password, then back to the screen that asked, or to the main screen after a
 * logout (isLogin=false). Leads to registering, the forgotten password, the agreement, and the
 * WeChat sign-in, whose profile is bound to a phone on WinXinPassActivity.
 */
public class LoginActivity extends BaseActivity {

    private EditText et_phonenum, et_password;
    /**
     * Built when the activity object is constructed; onWeixin is its only user here.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(this, null);

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_password = (EditText) findViewById(R.id.et_password);
    }

    /** The login button (android:onClick). */
    public void onLogin(View v) {
        // The phone is trimmed, but the password is sent exactly as typed, spaces included.
        String phone = et_phonenum.getText().toString().trim();
        String password = et_password.getText().toString();
        if (AbStrUtil.isEmpty(phone) || AbStrUtil.isEmpty(password)) {
            showToast("请输入手机号和密码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("deviceType", "1");
        params.put("device", JPushInterface.getRegistrationID(this));
        // The WeChat-profile fields of the same LOGIN call are sent empty on a phone login.
        params.put("unionid", "");
        params.put("code", "");
        params.put("headimg", "");
        params.put("name", "");
        params.put("gender", "");
        execApi(ApiType.LOGIN, params);
        showProgressDialog("正在登录...");
    }

    /** The register link (android:onClick). */
    public void onRegister(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /** The forgot-password link (android:onClick); no "person" extra means forgot mode. */
    public void onForget(View v) {
        startActivity(new Intent(this, MissPassActivity.class));
    }

    /** The user agreement link (android:onClick). */
    public void onProtocol(View v) {
        startActivity(new Intent(this, UserProtocolActivity.class));
    }

    /** The WeChat button (android:onClick): signs in with WeChat, then binds a phone. */
    public void onWeixin(View v) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        if (!api.sendReq(req)) {
            showToast("微信登录失败，请确认已安装并登录微信");
            return;
        }
        // Reached only when sendReq accepted the request. The profile JSON is mapped onto
        // WXinfoBean and handed to WinXinPassActivity as the serializable "infobean" extra.
        WXinfoBean bean = new Gson().fromJson(api.getAuthUserInfo(), WXinfoBean.class);
        startActivity(new Intent(this, WinXinPassActivity.class).putExtra("infobean", bean));
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.LOGIN)) {
            MobclickAgent.onProfileSignIn(App.imei());
            UserBean.User userInfo = ((UserBean) req.getData()).getData();
            // Stored before leave(), so onResume and later requests find the user logged in.
            SharedPreferencesUtils.saveString(getApplicationContext(), "Ticket", userInfo.getTicket());
            SharedPreferencesUtils.saveString(getApplicationContext(), "Userid", userInfo.getId());
            leave();
        }
    }

    /** Back from a screen that logged the user in (the WeChat bind): leave as after a login. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AbStrUtil.isEmpty(SharedPreferencesUtils.getUserid(this))) {
            leave();
        }
    }

    private void leave() {
        // The extra defaults to true, so a caller that sets nothing only gets this screen closed;
        // an explicit false also starts MainActivity2.
        if (!getIntent().getBooleanExtra("isLogin", true)) {
            startActivity(new Intent(this, MainActivity2.class));
        }
        finish();
    }
}
