/*
 * Shows a message in a toast built from the common_toast layout, reusing one static Toast created
 * with the first caller's Context. Each call inflates a fresh view, sets msg on its HandyTextView
 * and swaps that view into the shared Toast.
 */
package com.gallatec.user.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.gallatec.user.untilview.HandyTextView;
import com.rndchina.duomeitaouser.R;

/**
 * Toast工具类
 */
public class ToastUtil {
	
	private static Toast mToast;
	
	/**
	 * 功能：toast的提示信息
	 * @param context
	 * @param msg toast的内容
	 */
	public static void toast(Context context, String msg) {
		if (mToast == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.common_toast, null);
			HandyTextView message = (HandyTextView) view
					.findViewById(R.id.toast_text);
			message.setText(msg);
			mToast = new Toast(context);
			mToast.setView(view);
		} else {
			View view = LayoutInflater.from(context).inflate(
					R.layout.common_toast, null);
			HandyTextView message = (HandyTextView) view
					.findViewById(R.id.toast_text);
			message.setText(msg);
			mToast.setView(view);
		}
		// A null or empty msg still replaces the view but shows nothing.
		if (!TextUtils.isEmpty(msg)) {
			mToast.show();
		}
	}	
}
