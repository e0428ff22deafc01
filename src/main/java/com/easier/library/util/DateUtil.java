/*
 * Formats and parses times with SimpleDateFormat in the default time zone, and derives weekday
 * names and today's midnight with Calendar.
 */
package com.easier.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，使用本地时区
 */
public class DateUtil {

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String formatTimeToString(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * @return 毫秒数，不能解析时返回0
	 */
	public static long formatTimeToLong(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			// Returning 0 makes an unparseable string read as the epoch instant, which
			// getWeekdayByString then names.
			return 0;
		}
	}

	/**
	 * @return "星期一"…"星期日"
	 */
	public static String getWeekdayByLong(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes WEEKDAYS from
		// 星期日.
		return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getWeekdayByString(String time, String pattern) {
		return getWeekdayByLong(formatTimeToLong(time, pattern));
	}

	/**
	 * @return 今天0点的毫秒数
	 */
	public static long getTodayBaseTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
