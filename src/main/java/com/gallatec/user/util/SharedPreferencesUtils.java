/*
 * Gives typed get and save helpers over the single "stateCode" preferences file, plus readers for
 * the keys the app keeps there: the login's id and ticket, the stored position as strings, and the
 * city id. Every save commits synchronously, so the file is written before the call returns.
 */
package com.gallatec.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallatec.user.App;

/**
 * The app's settings, kept in the "stateCode" file. The application context is used, so the
 * helpers work from an activity's field initializers too.
 */
public class SharedPreferencesUtils {
	public static final String FILE = "stateCode";

	private static SharedPreferences sp(Context context) {
		// Each call asks for the file again, and getSharedPreferences returns the same cached
		// instance for a name within one process.
		return App.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static String getUserid(Context context) {
		// These keys are written under the same names elsewhere, for example by loginAs in
		// AppTest; a key that was never saved yields the default given here.
		return getString(context, "Userid", "");
	}

	public static String getTicket(Context context) {
		return getString(context, "Ticket", "");
	}

	public static String getLat(Context context) {
		return getString(context, "mLatitude", "");
	}

	public static String getLng(Context context) {
		return getString(context, "mLongitude", "");
	}

	public static String getCityid(Context context) {
		return getString(context, "cityid", "2");
	}
}
