/*
 * Forwards to Android's Log at error or info level, turning a null message into the text "null".
 */
package com.easier.library.util;

import android.util.Log;

/**
 * 日志工具，msg可为null
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
