/*
 * Stand-in for the UnionPay plug-in's launcher (no payment service here): it opens the stand-in
 * PayActivity, whose answer comes back to the caller's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static final int REQUEST_PAY = 10;

	/** spId, sysProvider, tn (trade number) and mode ("00" = live) are not used here. */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_PAY);
	}
}
