/*
 * Submits a refund request for the order named by the intent extras "tn" and "type". The reason
 * sent is the text of the selected radio button, replaced by the typed text when the edit box is
 * not empty. onSubmit fixes the reason and calls requestRefund, which sends the stored user id and
 * ticket with these values to USERORDERREFUND, and onResponsed closes the screen on the reply.
 */
package com.gallatec.user.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

public class PersonMoney extends BaseActivity {

	private String userid;
	private String ticket;
	private String tn;
	private String info;
	private String type;

	private RadioGroup radioGroup1;
	private EditText editText1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_tuikuan;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The credentials are read once at creation and reused for the request.
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		ticket = SharedPreferencesUtils.getString(this, "Ticket", "");
		tn = getIntent().getStringExtra("tn");
		type = getIntent().getStringExtra("type");
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// info changes only when the selection changes; with no button picked and
						// an empty box, info is still null when sent.
						switch (checkedId) {
						case R.id.radio0:
							info = "购买错误，从新选择";
							break;
						case R.id.radio1:
							info = "就是任性，不想要了";
							break;
						case R.id.radio2:
							info = "其他理由";
							break;
						}
					}
				});
		editText1 = (EditText) findViewById(R.id.editText1);

	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USERORDERREFUND)) {
			showToast("申请成功");
			finish();
		}
	}

	public void finsh_iv() {
		finish();
	}

	public void onSubmit(View v) {
		// Typed text takes precedence over the radio choice; an empty box keeps the last radio
		// reason.
		if (!AbStrUtil.isEmpty(editText1.getText().toString())) {
			info = editText1.getText().toString();
		}
		requestRefund();
	}

	private void requestRefund() {
		showProgressDialog();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("userid", userid);
		mRequestParams.put("ticket", ticket);
		// The order number from the "tn" extra is sent under the key trade_sn.
		mRequestParams.put("trade_sn", tn);
		mRequestParams.put("type", type);
		mRequestParams.put("info", info);
		execApi(ApiType.USERORDERREFUND, mRequestParams);
	}

}
