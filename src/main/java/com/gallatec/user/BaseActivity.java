/*
 * Base of every screen. onCreate registers the activity with the screen manager, sets the layout
 * from getLayoutId and then hands over to OnActCreate. onDestroy closes the progress dialog before
 * unregistering. execApi builds each request, and its reply comes back through onResponse, which
 * drops replies that arrive after destruction, closes the dialog and routes by success to
 * onResponsed or onResponsedError. Each activity creates one progress dialog on first use and
 * reuses it, changing only the message.
 */
package com.gallatec.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.OnApiDataReceivedCallback;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.util.ScreenManager;
import com.gallatec.user.util.ToastUtil;

/**
 * Every screen: sets getLayoutId() then calls OnActCreate, sends requests and gets their replies in
 * onResponsed (code "0") or onResponsedError (any other code), with a progress dialog that a reply
 * closes.
 */
public abstract class BaseActivity extends FragmentActivity implements OnApiDataReceivedCallback {
	private ProgressDialog dialog;
	private boolean useErrorPage = true;

	public abstract int getLayoutId();

	public abstract void OnActCreate(Bundle savedInstanceState);

	public abstract void onResponsed(Request req);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first and matched by popActivity in onDestroy, so the manager's stack holds
		// exactly the activities that are alive.
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(getLayoutId());
		OnActCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Dismissed while the window still exists, because a dialog left showing on a destroyed
		// activity leaks its window.
		disMissDialog();
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	public void execApi(ApiType api, RequestParams params) {
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}

	@Override
	public void onResponse(Request req) {
		// A reply can arrive after the screen has closed; touching the dialog or views then is
		// skipped.
		if (isDestroyed()) {
			return;
		}
		disMissDialog();
		if (req.isSuccess()) {
			onResponsed(req);
		} else {
			onResponsedError(req);
		}
	}

	/** A reply whose code is not "0": its message is shown unless setUseErrorPage(false). */
	public void onResponsedError(Request req) {
		if (useErrorPage) {
			showToast(req.getData().getMessage());
		}
	}

	public void setUseErrorPage(boolean use) {
		useErrorPage = use;
	}

	/** The back button of the title bars (android:onClick). */
	public void finsh_iv(View v) {
		finish();
	}

	public void showToast(String msg) {
		ToastUtil.toast(this, msg);
	}

	public void Log(String msg) {
		Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void showProgressDialog() {
		showProgressDialog("正在加载...");
	}

	public void showProgressingDialog() {
		showProgressDialog("正在提交...");
	}

	public void showProgressDialog(String message) {
		// A finishing activity cannot show a new window, so nothing is shown.
		if (isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(message);
		// A second call while the dialog is showing only swaps the text, e.g. loading then
		// submitting keeps one dialog on screen.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setShakeAnimation(View v) {
		// Moves the view 10 pixels right and back; CycleInterpolator(5) repeats that swing five
		// times within 600 ms.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(600);
		v.startAnimation(shake);
	}
}
