/*
 * Stateless static helpers: checks on blank text, trimming of price strings, countdowns against
 * the device clock, and conversions between epoch seconds and date-time text, formatted in
 * Locale.CHINA with the device's default time zone.
 */
package com.gallatec.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String, price and time helpers of the screens. Times are epoch seconds as strings.
 */
public class AbStrUtil {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static boolean isEmpty(String str) {
		// Whitespace-only text and the literal text null both count as empty.
		return str == null || str.trim().length() == 0 || str.equals("null");
	}

	/** The string itself, or "" for null or empty. */
	public static String isEmptys(String str) {
		return isEmpty(str) ? "" : str;
	}

	/** "120.00" becomes "120": the decimal part of a price is cut off. */
	public static String cutendString(String str) {
		if (isEmpty(str)) {
			return "0";
		}
		int dot = str.indexOf('.');
		// Blank or null input gives "0", ".5" gives "0", and text with no dot is returned as it
		// is.
		return dot < 0 ? str : (dot == 0 ? "0" : str.substring(0, dot));
	}

	/** ".50" becomes "0.50". */
	public static String addstartString(String str) {
		return str != null && str.startsWith(".") ? "0" + str : str;
	}

	public static String cutString(String str, int len) {
		return str == null || str.length() <= len ? str : str.substring(0, len);
	}

	/** True while the given time is still to come. */
	public static boolean isTimeDiff(String seconds) {
		try {
			// Null or non-numeric input lands in the catch and gives false.
			return Long.parseLong(seconds.trim()) > System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			return false;
		}
	}

	/** The time left until the given moment, "还剩N天" or in hours and minutes below a day. */
	public static String calculatedBeforTimeDiff(String seconds) {
		return "还剩" + timeLeft(seconds);
	}

	/** As calculatedBeforTimeDiff, without the leading "还剩". */
	public static String calculatedBeforTimeDiff2(String seconds) {
		return timeLeft(seconds);
	}

	private static String timeLeft(String seconds) {
		long left;
		try {
			// A null or unparsable time gives "", so calculatedBeforTimeDiff then shows 还剩 alone.
			left = Long.parseLong(seconds.trim()) - System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			return "";
		}
		if (left <= 0) {
			return "0分钟";
		}
		// Whole days only, from one day up: 172799 s left still shows as 1天.
		if (left >= 86400) {
			return left / 86400 + "天";
		}
		// Example: 3700 s gives 3700/3600 = 1 hour and 100/60 = 1 minute, so the result is 1小时1分钟.
		return left / 3600 + "小时" + left % 3600 / 60 + "分钟";
	}

	/** "yyyy-MM-dd HH:mm:ss" to epoch seconds. */
	public static String getTimeStamp(String dateTime) {
		try {
			// Parsed in the device's default time zone, then divided by 1000 to turn milliseconds
			// into seconds; unparsable text gives "".
			return String.valueOf(new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(dateTime).getTime() / 1000);
		} catch (Exception e) {
			return "";
		}
	}

	/** Normalises a date-time to "yyyy-MM-dd HH:mm:ss". */
	public static String dateTimeFormat(String dateTime) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
		try {
			// Parsing and then formatting rewrites equivalent inputs into one layout; text that
			// fails to parse comes back unchanged.
			return format.format(format.parse(dateTime));
		} catch (Exception e) {
			return dateTime;
		}
	}

	/** Epoch seconds to "yyyy-MM-dd HH:mm:ss". */
	public static String getStrTime(long seconds) {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** The date of a server time, given as epoch seconds or as "yyyy-MM-dd HH:mm:ss". */
	public static String dateDateFormat(String time) {
		if (isEmpty(time)) {
			return "";
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// All digits means epoch seconds. Any other text is parsed as a date from its start, which
		// drops a trailing time part.
		if (time.matches("\\d+")) {
			return day.format(new Date(Long.parseLong(time) * 1000));
		}
		try {
			return day.format(day.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	public static boolean isMobileNo(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static int strLength(String str) {
		return str == null ? 0 : str.length();
	}

	/** "13812345678" becomes "138****5678". */
	public static String subMiddleMobile(String mobile) {
		// Shorter input comes back as it is, or as "" when blank; longer input keeps everything
		// from index 7 on.
		if (mobile == null || mobile.length() < 11) {
			return isEmptys(mobile);
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}
}
