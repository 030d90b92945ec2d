/*
 * Gives every fragment the same lifecycle as BaseActivity. onCreateView inflates getLayout into
 * the shared view field and records the host as mContext, and onActivityCreated calls OnActCreate
 * once the host exists. The fragment is its own click listener, forwarding to OnViewClick, and its
 * own API callback, so replies land here rather than in the host. Progress dialogs are borrowed
 * from the host, so the host must be a BaseActivity.
 */
package com.gallatec.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.OnApiDataReceivedCallback;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.util.ToastUtil;

/**
 * Every tab and page fragment: inflates getLayout() into view, then OnActCreate; clicks go to
 * OnViewClick; replies come to this fragment's onResponsed or onResponsedError.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnApiDataReceivedCallback {
	protected View view;
	protected Context mContext;

	public abstract int getLayout();

	public abstract void OnActCreate(Bundle savedInstanceState);

	public abstract void onResponsed(Request req);

	public abstract void OnViewClick(View v);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(getLayout(), container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// OnActCreate runs here, after the view is inflated and the host activity exists, so
		// subclasses may use view and getActivity.
		OnActCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		OnViewClick(v);
	}

	public void execApi(ApiType api, RequestParams params) {
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}

	@Override
	public void onResponse(Request req) {
		// Replies for a detached fragment are dropped, since getActivity would then be null and
		// the cast in disMissDialog would throw.
		if (!isAdded()) {
			return;
		}
		disMissDialog();
		if (req.isSuccess()) {
			onResponsed(req);
		} else {
			onResponsedError(req);
		}
	}

	public void onResponsedError(Request req) {
		ToastUtil.toast(getActivity(), req.getData().getMessage());
	}

	public void Log(String msg) {
		Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	/** The dialogs are the host activity's (every host is a BaseActivity). */
	public void showProgressDialog() {
		((BaseActivity) getActivity()).showProgressDialog();
	}

	public void showProgressingDialog() {
		((BaseActivity) getActivity()).showProgressingDialog();
	}

	public void disMissDialog() {
		((BaseActivity) getActivity()).disMissDialog();
	}
}
