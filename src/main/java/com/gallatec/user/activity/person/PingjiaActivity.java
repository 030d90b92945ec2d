/*
 * A review form for one order. OnActCreate shows the order's title, price and picture from the
 * intent and keeps tn. onSubmit validates the stars and the text, then posts them with the stored
 * Userid and Ticket to the PINGJIA call, and that call's reply closes the screen.
 */
package com.gallatec.user.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoaderFactory;

/**
 * 评价: reviews the consumed order of the "tn" extra, shown with its "title", "money" and "prcurl",
 * by a star rating (1 to 5) and a text; the server keeps one review per order.
 */
public class PingjiaActivity extends BaseActivity {
	private RatingBar rb_star;
	private EditText et_content;
	/**
	 * The trade number from the "tn" extra, sent as trade_sn; the rating and the text are tied to
	 * it.
	 */
	private String tn;

	@Override
	public int getLayoutId() {
		return R.layout.activity_pingjia;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		tn = getIntent().getStringExtra("tn");
		((TextView) findViewById(R.id.tv_title)).setText("评价");
		((TextView) findViewById(R.id.tv_name)).setText(AbStrUtil.isEmptys(getIntent().getStringExtra("title")));
		((TextView) findViewById(R.id.tv_money)).setText("¥" + AbStrUtil.isEmptys(getIntent().getStringExtra("money")));
		String prcurl = getIntent().getStringExtra("prcurl");
		if (!AbStrUtil.isEmpty(prcurl)) {
			((CubeImageView) findViewById(R.id.iv_pic)).loadImage(ImageLoaderFactory.create(this), prcurl);
		}
		rb_star = (RatingBar) findViewById(R.id.rb_star);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	public void onSubmit(View v) {
		// The cast truncates half stars, so a rating of 3.5 is sent as 3 and a rating of 0.5
		// counts as unrated.
		int star = (int) rb_star.getRating();
		String content = et_content.getText().toString().trim();
		if (star < 1) {
			showToast("请为本次服务评分");
			return;
		}
		if (AbStrUtil.isEmpty(content)) {
			showToast("请填写评价内容");
			return;
		}
		showProgressingDialog();
		RequestParams params = new RequestParams();
		// Read with the same keys LoginActivity saves; without a login, empty strings are sent
		// rather than failing here.
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("trade_sn", tn);
		params.put("star1total", String.valueOf(star));
		params.put("content", content);
		execApi(ApiType.PINGJIA, params);
	}

	@Override
	public void onResponsed(Request req) {
		// Checked by API type, so the reply of another call does not close the form.
		if (req.getApi().equals(ApiType.PINGJIA)) {
			showToast("评价成功");
			finish();
		}
	}
}
