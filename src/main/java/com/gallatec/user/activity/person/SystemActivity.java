/*
 * Runs the settings screen. Its parts are a switch for message notifications, rows that open the
 * password, feedback, help and about screens, and a sign-out action. The switch state lives in the
 * "IsMessage" preference and is sent to the server on each user toggle. onResponsed records the
 * state the server accepted in isOpen. onResponsedError uses isReset to put the switch back to
 * that state without sending another request. The user bean arrives as the "user" intent extra and
 * supplies the help and about URLs.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatec.alertview.AlertView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.swichbutton.SwitchButton;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.ADActivity;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.activity.login.MissPassActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.ScreenManager;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

public class SystemActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private SwitchButton button;
	/**
	 * Last notification state the server accepted, starting from the stored preference; a failed
	 * request rolls the switch back to it.
	 */
	private boolean isOpen;
	/**
	 * True only while onResponsedError sets the switch itself, so the listener saves the value but
	 * sends no request for that change.
	 */
	private boolean isReset;
	private String isMessage;
	private UserBean.User user;
	private RelativeLayout layout_mima, layout_yijian, layout_bangz,
			layout_about;
	private AlertView mAlertView;
	@Override
	public int getLayoutId() {
		return R.layout.activity_system;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first so the button exists.
		initView();
		// Defaults to true when the key was never written, so a first visit shows notifications
		// on.
		isOpen = SharedPreferencesUtils.getBoolean(SystemActivity.this,
				"IsMessage", true);
		button.setChecked(isOpen);
		// The listener is attached only after the stored state is applied, so setting the initial
		// state sends no request.
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The preference is written before the server answers. The request then sends the
				// same value; putting the switch back after a failure sends none.
				SharedPreferencesUtils.saveBoolean(SystemActivity.this,
						"IsMessage", isChecked);
				if (!isReset) {
					requestUpdate(isChecked);
				}
			}
		});
	}

	private void initView() {
		// Requires a non-null "user" extra: the next line and the help and about rows all read
		// fields from it.
		user = (UserBean.User) getIntent().getSerializableExtra("user");
		isMessage = user.is_message;
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("系统设置");
		button = (SwitchButton) findViewById(R.id.button);
		button.setChecked(isOpen);
		layout_mima = (RelativeLayout) findViewById(R.id.layout_mima);
		layout_yijian = (RelativeLayout) findViewById(R.id.layout_yijian);
		layout_bangz = (RelativeLayout) findViewById(R.id.layout_bangz);
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		layout_bangz.setOnClickListener(this);
		layout_mima.setOnClickListener(this);
		layout_yijian.setOnClickListener(this);
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		if (!req.getData().getCode().equals("0")) {
			disMissDialog();
			// isOpen holds the value the server last took (at first the stored one), so this puts
			// the switch and the preference back to it.
			isReset = true;
			button.setChecked(isOpen);
			isReset = false;
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.MESSAGE)) {
			disMissDialog();
			// The switch already shows the new value, so that value becomes the state a later
			// failure rolls back to.
			isOpen = button.isChecked();
			showToast("更改成功");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_mima:
			intent.setClass(this, MissPassActivity.class);
			intent.putExtra("person", "1");
			startActivity(intent);
			break;
		case R.id.layout_yijian:
			intent.setClass(this, PersonFeekActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_bangz:
			// Help and about both open ADActivity, differing only in the URL taken from the user
			// bean and the page title.
			intent.setClass(this, ADActivity.class);
			intent.putExtra("url", user.helpurl);
			intent.putExtra("title", "帮助与反馈");
			startActivity(intent);
			break;
		case R.id.layout_about:
			intent.setClass(this, ADActivity.class);
			intent.putExtra("url", user.abouturl);
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void requestUpdate(boolean open) {
		RequestParams params = new RequestParams();
		// Both credentials default to an empty string when nothing is stored.
		params.put("userid",
				SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket",
				SharedPreferencesUtils.getString(this, "Ticket", ""));
		// The server flag is "1" for on and "2" for off, not a boolean.
		if (open) {
			params.put("is_message", "1");
		} else {
			params.put("is_message", "2");
		}
		execApi(ApiType.MESSAGE, params);
		// The dialog is closed again in onResponsed, or in onResponsedError when the code is not
		// "0".
		showProgressDialog();
	}

	@Override
	public void finsh_iv(View view) {
		finish();
	}

	public void onSubmit(View view) {
		// The stored credentials are emptied before anything else, so later requests read empty
		// userid and ticket values. Every tracked activity is then closed before the login screen
		// starts with isLogin false.
		SharedPreferencesUtils.saveString(this, "Userid", "");
		SharedPreferencesUtils.saveString(this, "Ticket", "");
		ScreenManager.getScreenManager().popAllActivity();
		Intent intent=new Intent(this, LoginActivity.class);
		intent.putExtra("isLogin", false);
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			// The first back press (repeat count 0) only closes a showing alert and returns false.
			// Any other key, a repeated press, or a press with no alert showing goes to the
			// default handling.
			if(mAlertView != null && mAlertView.isShowing()){
				mAlertView.dismiss();
				flag=false;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
