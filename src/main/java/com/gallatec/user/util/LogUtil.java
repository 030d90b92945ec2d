/*
 * Wraps android.util.Log so that each level method writes only while the static DEBUG_MODE flag is
 * true, prefixing the message with the calling thread's name and id.
 */
package com.gallatec.user.util;

import android.util.Log;

/**
 * 功能：系统日记输出工具类
 */
public class LogUtil {

	// 开发版本为true， 发布版本为false
	public static boolean DEBUG_MODE = true;

	// 得到带有当前线程名称和id的前缀
	public static String getPrefix() {
		if (DEBUG_MODE) {
			// For example, a call from a thread named main with id 1 yields the prefix [main-1]
			// followed by a space.
			return "[" + Thread.currentThread().getName() + "-"
					+ Thread.currentThread().getId() + "] ";
		} else {
			return "";
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.e(tag, getPrefix() + msg);
		}
	}

	/**
	 * Passes the exception on so that Log also records its stack trace.
	 */
	public static void e(String tag, String msg, Exception e) {
		if (DEBUG_MODE) {
			Log.e(tag, getPrefix() + msg, e);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.w(tag, getPrefix() + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.i(tag, getPrefix() + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.d(tag, getPrefix() + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.v(tag, getPrefix() + msg);
		}
	}
}
