/*
 * Reads pixel sizes and the dp scale from the context's display metrics.
 */
package com.gallatec.user.util;

import android.content.Context;

/**
 * Screen sizes and dp to px.
 */
public class ScreenUtils {
	public static int dipTopx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 2 is 20.6,
		// plus 0.5 gives 21.1, so 21.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHigh(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
