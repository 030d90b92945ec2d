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
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录: phone and password, then back to the screen that asked, or to the main screen after a
 * logout (isLogin=false).
 */
public class LoginActivity extends BaseActivity {

    private EditText et_phonenum, et_password;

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
        params.put("unionid", "");
        params.put("code", "");
        params.put("headimg", "");
        params.put("name", "");
        params.put("gender", "");
        execApi(ApiType.LOGIN, params);
        showProgressDialog("正在登录...");
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.LOGIN)) {
            MobclickAgent.onProfileSignIn(App.imei());
            UserBean.User userInfo = ((UserBean) req.getData()).getData();
            SharedPreferencesUtils.saveString(getApplicationContext(), "Ticket", userInfo.getTicket());
            SharedPreferencesUtils.saveString(getApplicationContext(), "Userid", userInfo.getId());
            if (!getIntent().getBooleanExtra("isLogin", true)) {
                startActivity(new Intent(this, MainActivity2.class));
            }
            finish();
        }
    }
}
