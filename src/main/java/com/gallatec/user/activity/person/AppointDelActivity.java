/*
 * Collects booking details for the order named by the "tn" intent extra, takes the booking time
 * from AppointTimeActivity, and submits them as a USERORDERAP request. The user id and ticket are
 * read from shared preferences at start. The name, phone and count fields are read only when
 * submit is tapped. The time comes back through onActivityResult and is stored as a converted
 * timestamp; submit refuses until that has happened. A USERORDERAP response shows a toast and
 * closes the screen.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

public class AppointDelActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_finsh;
	private TextView tv_title,time;
	private EditText name, phone, num, beizhu;
	private Button submit;
	/**
	 * booking_time is set only in onActivityResult, so it stays null until a time has been picked.
	 */
	private String userid, ticket, tn, booking_name, booking_tel, booking_num, booking_time, booking_note;

	@Override
	public int getLayoutId() {
		return R.layout.activity_appointdel;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first, because initData sets text and listeners on the views that
		// initView looks up.
		initView();
		initData();
	}

	private void initData() {
		tv_title.setText("预约详情");
		iv_finsh.setOnClickListener(this);
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		ticket = SharedPreferencesUtils.getString(this, "Ticket", "");
		// getStringExtra yields null when the intent lacks "tn"; that value is sent as trade_sn as
		// it stands.
		tn = getIntent().getStringExtra("tn");
		submit.setOnClickListener(this);
		time.setOnClickListener(this);
	}

	private void initView() {
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		num = (EditText) findViewById(R.id.num);
		beizhu = (EditText) findViewById(R.id.beizhu);
		time = (TextView) findViewById(R.id.time);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	public void onResponsed(Request req) {
		// Only USERORDERAP responses act here; any other API response is ignored.
		if (req.getApi().equals(ApiType.USERORDERAP)) {
			showToast("预约成功");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finsh:
			finish();
			break;
		case R.id.submit:
			booking_name = name.getText().toString().trim();
			booking_tel = phone.getText().toString().trim();
			booking_num = num.getText().toString().trim();
			booking_note = beizhu.getText().toString().trim();
			// The note may be empty; name, phone and count must each be non-empty after trimming.
			if (AbStrUtil.isEmpty(booking_name) || AbStrUtil.isEmpty(booking_tel) || AbStrUtil.isEmpty(booking_num)) {
				showToast("请填写完全");
				return;
			}
			if (AbStrUtil.isEmpty(booking_time)) {
				showToast("请选择时间");
				return;
			}
			requestOrderAP();
			break;
		case R.id.time:
			onTime(v);
			break;
		default:
			break;
		}
	}

	public void onTime(View v) {
		Intent intent = new Intent();
		intent.setClass(this, AppointTimeActivity.class);
		// Request code 10 is passed here but never compared; onActivityResult switches on
		// resultCode alone.
		startActivityForResult(intent, 10);
	}

	private void requestOrderAP() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("ticket", ticket);
		params.put("trade_sn", tn);
		params.put("booking_name", booking_name);
		params.put("booking_tel", booking_tel);
		params.put("booking_num", booking_num);
		params.put("booking_time", booking_time);
		params.put("booking_note", booking_note);
		execApi(ApiType.USERORDERAP, params);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_CANCELED return, from back or the close icon on the time screen, leaves
		// booking_time and the label unchanged.
		switch (resultCode) {
		case RESULT_OK:
			String times=data.getStringExtra("time");
			Log("___time__"+times);
			// Appending ":00" adds seconds, so a picked ending such as 10:30 becomes 10:30:00. The
			// string then passes through dateTimeFormat and getTimeStamp, and that result, not the
			// picked text, is what requestOrderAP sends.
			booking_time=times+":00";
			Log("___time__"+AbStrUtil.dateTimeFormat(booking_time));
			booking_time=AbStrUtil.getTimeStamp(AbStrUtil.dateTimeFormat(booking_time));
			Log(booking_time);
			// The label shows the picked text without the added seconds.
			time.setText(times);
			break;
		}
	}
}
