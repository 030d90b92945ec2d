/*
 * Wraps one private preferences file chosen at init; init must run before any get or put, because
 * sp stays null until then.
 */
package com.gallatec.user.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named settings file.
 */
public class PreferenceUtil {
	private SharedPreferences sp;

	public void init(Context context, String name) {
		sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
