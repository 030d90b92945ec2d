/*
 * Links a phone number to a profile passed in as the serializable "infobean" extra and logs in
 * with it. It reuses the forgot-password layout with the password frame hidden. The code button
 * requests a code of type "5" and starts the 60-second lock at once. Submit sends LOGIN with
 * phone, code, push registration ID and the profile's fields. onResponsed saves ticket and user id
 * and closes the screen.
 */
package com.gallatec.user.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.App;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.bean.WXinfoBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;
import com.umeng.analytics.MobclickAgent;

public class WinXinPassActivity extends BaseActivity implements View.OnClickListener {


	private EditText et_phonenum,et_phonecode,et_name;
	private Button btn_code,btn_submit;
	private ImageView iv_x,iv_miss;
	private FrameLayout frame_pass;
	/**
	 * Read from the intent in initView. Submit reads its fields directly, so the extra must be
	 * present before submit is tapped.
	 */
	private WXinfoBean bean;
	/**
	 * Created on each valid code click; onDestroy cancels the latest one.
	 */
	private MyCount mCount;

	@Override
	public int getLayoutId() {
		return R.layout.activity_xiugai;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		setClick();
	}

	private void setClick() {
		iv_miss.setOnClickListener(this);
		iv_x.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// The layout's password row is not used on this screen.
		frame_pass.setVisibility(View.GONE);
		
	}


	private void initView() {
		bean=(WXinfoBean)getIntent().getSerializableExtra("infobean");
		et_phonenum=(EditText)findViewById(R.id.et_phonenum);
		et_phonecode=(EditText)findViewById(R.id.et_phonecode);
		et_name=(EditText)findViewById(R.id.et_name);
		btn_code=(Button)findViewById(R.id.btn_code);
		iv_x=(ImageView)findViewById(R.id.iv_x);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		frame_pass=(FrameLayout)findViewById(R.id.frame_pass);
		iv_miss=(ImageView)findViewById(R.id.iv_miss);
	}

	@Override
	public void onResponsed(Request req) {
		
		// Only LOGIN is handled. Ticket and Userid are stored and this screen closes; the login
		// screen below it then leaves as after its own login.
		if(req.getApi().equals(ApiType.LOGIN)){
			MobclickAgent.onProfileSignIn(App.imei());
			
			UserBean result=(UserBean)req.getData();
			
			UserBean.User userInfo=result.getData();
			 SharedPreferencesUtils.saveString(
			            getApplicationContext(), "Ticket",userInfo.getTicket());
			    SharedPreferencesUtils.saveString(
			            getApplicationContext(), "Userid",userInfo.getId());
			 
			    Log("进入主界面");
			    finish();
		}
	}



	@Override
	public void onClick(View v) {
		// Inputs are read and trimmed on every click.
		String phone = et_phonenum.getText().toString().trim();
		String password = et_phonenum.getText().toString().trim();
		String code = et_phonecode.getText().toString().trim();
		
		switch (v.getId()) {
	
		case R.id.iv_miss:
			finish();
			break;
		case R.id.iv_x:
			setShakeAnimation(iv_x);
			et_name.setText("");
			break;
		case R.id.btn_code:
			
			// Checks run in order: phone empty, phone format, then length; the first failure shows
			// a toast and sends nothing.
			if(AbStrUtil.isEmpty(phone)){
				showToast("您是不是忘记填写什么了呢");
			}else if(!AbStrUtil.isMobileNo(phone)){
				showToast("中国真没有这种手机号");
				
			}else if (AbStrUtil.strLength(password) < 6) {
				showToast("你确定你这么短");
			}else{
				RequestParams params = new RequestParams();
				 params.put("mobile",phone);
				params.put("type","5");
				execApi(ApiType.GETVALIDCODE, params);
				
				// Unlike the other screens, the lock starts right after the request is issued,
				// without waiting for its response.
				mCount = new MyCount(60 * 1000, 1000);
				mCount.start();
			}
			break;
		case R.id.btn_submit:
			
			// Only phone and code are required; submit does not check the phone format.
			if(AbStrUtil.isEmpty(phone)||AbStrUtil.isEmpty(code)){
				showToast("您是不是忘记填写什么了呢");
			}else{
				RequestParams params = new RequestParams();
				params.put("mobile", phone);

				params.put("deviceType", "1");
				params.put("device", JPushInterface.getRegistrationID(this));

				// unionid, headimgurl, nickname and sex come from the profile bean.
				params.put("unionid", bean.unionid);
				params.put("code", code);
				params.put("headimg", bean.headimgurl);
				params.put("name", bean.nickname);
				params.put("gender", bean.sex);

				 execApi(ApiType.LOGIN, params);	
			}
			
			
			break;
		
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks before the views go away.
		if (mCount != null) {
			mCount.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Locks btn_code while counting down and restores its text and clickability at the end.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_code.setClickable(false); // 获取验证码后按钮不可点击
			btn_code.setText("(" + millisUntilFinished / 1000 + ")" + "秒后重试");// 获取验证码按钮里的文字内容
		}

		@Override
		public void onFinish() {
			btn_code.setText("重新获取验证码");
			btn_code.setClickable(true); // 按钮可点击

		}
	}

}
