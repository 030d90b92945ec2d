/*
 * Creates an account from phone, SMS code, name, password and an optional invitation code. The
 * code button validates the phone and requests a code of type "1". The register button checks its
 * inputs and sends a Register request with step "2". onResponsed starts a 60-second lock on the
 * code button after GETVALIDCODE. After Register it records an analytics sign-in, saves ticket and
 * user id, and opens MainActivity2. Clear icons empty their fields, and the checkbox opens the
 * agreement page.
 */
package com.gallatec.user.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.App;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.home.ADActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * et_phonecode holds the SMS code and et_code the invitation code; only the invitation code
     * may stay empty.
     */
    private EditText et_phonenum, et_phonecode, et_name, et_pass, et_code;
    private Button btn_code, btn_zhuce;
    private ImageView iv_miss, iv_x, iv_v, iv_z;

    /**
     * Null until the first GETVALIDCODE response; onDestroy cancels it.
     */
    private MyCount mc;
    private CheckBox cb_login_check;


    @Override
    public int getLayoutId() {
        return R.layout.activity_zhuce;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        setClick();
    }


    private void setClick() {
        btn_code.setOnClickListener(this);
        btn_zhuce.setOnClickListener(this);

        iv_x.setOnClickListener(this);
        iv_v.setOnClickListener(this);
        iv_z.setOnClickListener(this);
        iv_miss.setOnClickListener(this);

        // The checkbox is handled as a plain click in onClick, not through a checked-change
        // listener.
        cb_login_check.setOnClickListener(this);
    }

    private void initView() {
        iv_miss = (ImageView) findViewById(R.id.iv_miss);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_phonecode = (EditText) findViewById(R.id.et_phonecode);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_x = (ImageView) findViewById(R.id.iv_x);
        et_pass = (EditText) findViewById(R.id.et_pass);
        iv_v = (ImageView) findViewById(R.id.iv_v);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_z = (ImageView) findViewById(R.id.iv_z);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
        cb_login_check = (CheckBox) findViewById(R.id.cb_login_check);
    }

    @Override
    public void onResponsed(Request req) {
        // Only these two ApiTypes are handled; any other response is ignored.
        if (req.getApi().equals(ApiType.GETVALIDCODE)) {
            mc = new MyCount(60 * 1000, 1000);
            mc.start();
        } else if (req.getApi().equals(ApiType.Register)) {
            MobclickAgent.onProfileSignIn(App.imei());

            // Same storage as after login: ticket and id under the keys "Ticket" and "Userid".
            UserBean result = (UserBean) req.getData();
            UserBean.User userInfo = result.getData();
            SharedPreferencesUtils.saveString(getApplicationContext(), "Ticket", userInfo.getTicket());
            SharedPreferencesUtils.saveString(getApplicationContext(), "Userid", userInfo.getId());

            Log("Userid" + userInfo.getId());

            Log("进入主界面");

            // The screen stays open below MainActivity2.
            startActivity(new Intent(this, MainActivity2.class));

        }
    }

    @Override
    protected void onDestroy() {
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Locks btn_code for the countdown, shows the seconds left, and unlocks it when done.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setClickable(false); // 获取验证码后按钮不可点击
            // e.g. 12 800 ms left shows "(12)".
            btn_code.setText("(" + millisUntilFinished / 1000 + ")" + "秒后重试");// 获取验证码按钮里的文字内容
        }

        @Override
        public void onFinish() {
            btn_code.setText("重新获取验证码");
            btn_code.setClickable(true); // 按钮可点击

        }
    }

    @Override
    public void onClick(View v) {
        // All inputs are read and trimmed before the switch, whatever was clicked.
        String phone = et_phonenum.getText().toString().trim();
        String phone_code = et_phonecode.getText().toString().trim();

        String name = et_name.getText().toString().trim();
        String password = et_pass.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        switch (v.getId()) {
            case R.id.iv_miss:
                finish();
                break;
            case R.id.iv_x:
                setShakeAnimation(iv_x);
                et_name.setText("");
                break;
            case R.id.btn_zhuce:

                // Checks run in order: four required fields, then phone format, then password
                // strLength of at least 6. The first failure shows a toast and stops. The
                // invitation code is not checked.
                if (AbStrUtil.isEmpty(name) || AbStrUtil.isEmpty(password) || AbStrUtil.isEmpty(phone) || AbStrUtil.isEmpty(phone_code)) {
                    showToast("看看您是不是漏填了神马呢");
                } else {
                    if (!AbStrUtil.isMobileNo(phone)) {
                        showToast("中国现在有这种手机号");

                    } else {
                        if (AbStrUtil.strLength(password) < 6) {
                            showToast("你确定密码这么短");
                        } else {
                            RequestParams params = new RequestParams();
                            // Fields are read again here; mobile, name and password are trimmed,
                            // and the invitation and SMS codes are sent as typed.
                            params.put("mobile", et_phonenum.getText().toString().trim());
                            params.put("name", et_name.getText().toString().trim());
                            params.put("password", et_pass.getText().toString().trim());
                            params.put("devicetype", "1");
                            params.put("device", JPushInterface.getRegistrationID(this));
                            params.put("lnvitationcode", et_code.getText().toString());
                            params.put("code", et_phonecode.getText().toString());
                            params.put("step", "2");
                            execApi(ApiType.Register, params);
                        }


                    }
                }
                break;
            case R.id.btn_code:

                // Same phone checks as submit, but this request uses code type "1", where the
                // password screens use "5".
                if (AbStrUtil.isEmpty(phone)) {
                    showToast("手机号啊！兄弟");

                } else if (!AbStrUtil.isMobileNo(phone)) {
                    showToast("你填的是阿拉伯数字吧");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("mobile", phone);
                    params.put("type", "1");
                    execApi(ApiType.GETVALIDCODE, params);
                }

                break;
            // Each clear icon shakes and empties its own field: iv_x the name, iv_v the password,
            // iv_z the invitation code.
            case R.id.iv_v:
                setShakeAnimation(iv_v);
                et_pass.setText("");
                break;
            case R.id.iv_z:
                setShakeAnimation(iv_z);
                et_code.setText("");
                break;
            case R.id.cb_login_check:
                // Every tap leaves the box checked. The tap then opens ADActivity with the
                // agreement url and title as extras.
                cb_login_check.setChecked(true);
                Intent intent = new Intent();
                intent.setClass(this, ADActivity.class);
                intent.putExtra("url", "http://v2.mall.example/Public/index/useragreement.html");
                intent.putExtra("title", "注册协议");
                startActivity(intent);

                break;
        }


    }

}
