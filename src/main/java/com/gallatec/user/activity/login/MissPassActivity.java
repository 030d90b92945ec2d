/*
 * Resets an account password through a phone verification code. The code button checks the phone
 * and requests a code of type "5", and the submit button sends phone, code and new password as a
 * FORGET request. Results come back in onResponsed, which branches on the request's ApiType:
 * GETVALIDCODE starts a 60-second lock on the code button, and FORGET either closes the screen or
 * chains a LOGIN with the new password. LOGIN stores the ticket and user id and opens
 * MainActivity2. The "person" extra, read once at creation, chooses the screen's look and what
 * follows FORGET.
 */
package com.gallatec.user.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
 * 忘记密码
 *
 */
public class MissPassActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Value of the "person" intent extra; "1" selects change-password mode, and any other value,
     * including null, selects forgot-password mode, which logs in afterwards.
     */
    private String person;
    private RelativeLayout layout_title;
    /**
     * et_name holds the new password, not a name; onClick and the FORGET branch of onResponsed
     * both read it as the password.
     */
    private EditText et_phonenum, et_phonecode, et_name;
    private Button btn_code, btn_submit;
    private ImageView iv_x, iv_miss;
    /**
     * Null until the first GETVALIDCODE response; onDestroy cancels it.
     */
    private MyCount mCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xiugai;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView must run before setClick and the mode check, because both use the views it
        // looks up.
        initView();
        setClick();
        person = getIntent().getStringExtra("person");
        if (!TextUtils.isEmpty(person)) {
            // Change-password mode shows the title bar, hides the back image and relabels the
            // submit button.
            if (person.equals("1")) {
                layout_title.setVisibility(View.VISIBLE);
                iv_miss.setVisibility(View.INVISIBLE);
                btn_submit.setText("修改");
            }
        }
    }

    private void setClick() {
        iv_miss.setOnClickListener(this);
        iv_x.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initView() {
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_phonecode = (EditText) findViewById(R.id.et_phonecode);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_code = (Button) findViewById(R.id.btn_code);
        iv_x = (ImageView) findViewById(R.id.iv_x);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_miss = (ImageView) findViewById(R.id.iv_miss);

        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
    }

    @Override
    public void onResponsed(Request req) {
        // Separate ifs keyed on ApiType; a request matches at most one branch, and other types are
        // ignored.
        if (req.getApi().equals(ApiType.FORGET)) {
            showToast("成功");
            // Comparing from the literal side keeps a null person safe. Otherwise the user is
            // logged in with the phone and the password just set, and empty strings fill the
            // third-party fields.
            if ("1".equals(person)) {
                finish();
            } else {
                setLogin(et_phonenum.getText().toString(), et_name.getText().toString(), "", "", "", "", "");
            }
        }
        if (req.getApi().equals(ApiType.GETVALIDCODE)) {

            // 60 000 ms in 1 000 ms steps. The lock starts only once the code response arrives,
            // not on the click.
            mCount = new MyCount(60 * 1000, 1000);
            mCount.start();
        }
        if (req.getApi().equals(ApiType.LOGIN)) {
            MobclickAgent.onProfileSignIn(App.imei());

            // The LOGIN response data is a UserBean; its inner user supplies the values saved
            // under "Ticket" and "Userid".
            UserBean result = (UserBean) req.getData();
            UserBean.User userInfo = result.getData();
            SharedPreferencesUtils.saveString(getApplicationContext(), "Ticket", userInfo.getTicket());
            SharedPreferencesUtils.saveString(getApplicationContext(), "Userid", userInfo.getId());

            Log("Userid" + userInfo.getId());
            Log("进入主界面");
            // The screen is not finished here, so it stays below MainActivity2.
            startActivity(new Intent(this, MainActivity2.class));

        }
    }

    /**
     * deviceType "1" and the push registration ID identify the device; the social fields are sent
     * even when they are empty.
     */
    private void setLogin(String phone, String password, String unionid, String code, String headimg, String names, String gender) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("password", password);

        params.put("deviceType", "1");
        params.put("device", JPushInterface.getRegistrationID(this));

        params.put("unionid", unionid);
        params.put("code", code);
        params.put("headimg", headimg);
        params.put("name", names);
        params.put("gender", gender);
        execApi(ApiType.LOGIN, params);

    }

    @Override
    public void finsh_iv(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer change the button of a destroyed activity.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // All three fields are read and trimmed on every click, including clicks that use none of
        // them.
        String phone = et_phonenum.getText().toString().trim();
        String password = et_name.getText().toString().trim();
        String code = et_phonecode.getText().toString().trim();

        switch (v.getId()) {
            case R.id.iv_miss:
                finish();
                break;
            case R.id.iv_x:
                // The clear icon shakes and empties the password field.
                setShakeAnimation(iv_x);
                et_name.setText("");
                break;
            case R.id.btn_code:
                // Phone must be non-empty and then pass the mobile-format check before a code is
                // requested.
                if (AbStrUtil.isEmpty(phone)) {
                    showToast("您是不是忘记填写什么了呢");
                } else if (!AbStrUtil.isMobileNo(phone)) {
                    showToast("中国真没有这种手机号");

                } else {
                    RequestParams params = new RequestParams();
                    params.put("mobile", phone);
                    params.put("type", "5");
                    execApi(ApiType.GETVALIDCODE, params);
                }
                break;
            case R.id.btn_submit:

                // All three fields are required. The password must then have strLength of at least
                // 6, so "abc12" (5) shows a toast and sends nothing.
                if (AbStrUtil.isEmpty(phone) || AbStrUtil.isEmpty(code) || AbStrUtil.isEmpty(password)) {
                    showToast("您是不是忘记填写什么了呢");
                } else {
                    if (AbStrUtil.strLength(password) < 6) {
                        showToast("密码太短");
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("mobile", phone);
                        params.put("code", code);
                        params.put("password", password);
                        execApi(ApiType.FORGET, params);
                    }
                }

                break;
        }
    }

    /**
     * Disables btn_code while counting and re-enables it with new text in onFinish.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setClickable(false); // 获取验证码后按钮不可点击
            // Whole seconds left, e.g. 45 300 ms shows "(45)".
            btn_code.setText("(" + millisUntilFinished / 1000 + ")" + "秒后重试");// 获取验证码按钮里的文字内容
        }

        @Override
        public void onFinish() {
            btn_code.setText("重新获取验证码");
            btn_code.setClickable(true); // 按钮可点击

        }
    }
}
