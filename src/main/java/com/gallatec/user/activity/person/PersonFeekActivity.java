/*
 * Collects a free-text feedback message and sends it to the FEEK API. onSubmit checks the trimmed
 * text, requestUpdate builds the request from the stored user id, and onResponsed closes the
 * screen once the FEEK reply arrives.
 */
package com.gallatec.user.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

/**
 * 用户反馈
 */
public class PersonFeekActivity extends BaseActivity {

	private EditText feek;

	@Override
	public int getLayoutId() {
		return R.layout.activity_feek;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		feek=(EditText) findViewById(R.id.feek);
		setUseErrorPage(false);
	}


	@Override
	public void onResponsed(Request req) {
		// Only the FEEK reply counts as success; replies for any other API are ignored here.
		if(req.getApi().equals(ApiType.FEEK)){
			showToast("反馈成功");
			finish();
			
		}
	}

	@Override
	public void finsh_iv(View v) {
		finish();	
	}

	public void onSubmit(View v){
		// The text is trimmed before the check, so whitespace-only input counts as empty and no
		// request is sent.
		if(AbStrUtil.isEmpty(feek.getText().toString().trim())){
			showToast("填点是点是不是");
		}else{
			requestUpdate();
		}
		
	}

	private void requestUpdate() {
		RequestParams mRequestParams = new RequestParams();
		// The id is read from the preference key "Userid" with an empty-string fallback, so a user
		// without a stored id still sends the request.
		mRequestParams.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		mRequestParams.put("content",feek.getText().toString().trim());
		// The type field is always sent as "1" from this screen.
		mRequestParams.put("type", "1");
		execApi(ApiType.FEEK, mRequestParams);
		// The progress dialog is shown right after the request is queued.
		showProgressingDialog();
	}

	

}
