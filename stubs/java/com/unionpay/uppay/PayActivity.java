/*
 * Stand-in for the UnionPay plug-in's payment screen (no payment service here). It shows
 * nothing and finishes at once with extra "pay_result" = "cancel" (unpaid).
 * Test-only: setNextPaid() makes the next one answer "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static boolean nextPaid;

	/** Test-only: the next payment answers "success"; later ones "cancel" again. */
	public static void setNextPaid() {
		nextPaid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Never gives "fail", which the UnionPay plug-in returns when a payment fails.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", nextPaid ? "success" : "cancel"));
		nextPaid = false;
		finish();
	}
}
