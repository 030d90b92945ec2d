/*
 * Stand-in for the app's Alipay wrapper around the Alipay SDK (no payment service here). pay()
 * answers unpaid: the handler gets Message what == 1 whose obj is the SDK's raw result with
 * resultStatus 6001 (user cancelled).
 * Test-only: setNextPaid() makes the next pay() answer 9000 (paid).
 */
package com.rndchina.duomeitaouser.pay;

import android.app.Activity;
import android.os.Handler;

public class AliPayAgent {
	private static final int SDK_PAY_FLAG = 1;
	private static boolean nextPaid;
	private final Handler handler;

	public AliPayAgent(Activity activity, String tradeSn, String amount, String subject, String body,
			Handler handler, String notifyUrl) {
		this.handler = handler;
	}

	/** Test-only: the next pay() answers paid; later ones unpaid again. */
	public static void setNextPaid() {
		nextPaid = true;
	}

	/** The result arrives later, through the handler's looper. */
	public void pay() {
		String status = nextPaid ? "9000" : "6001";
		nextPaid = false;
		handler.obtainMessage(SDK_PAY_FLAG, "resultStatus={" + status + "};result={};memo={}").sendToTarget();
	}
}
