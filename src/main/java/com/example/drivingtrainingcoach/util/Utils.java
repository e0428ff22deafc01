/*
 * Reads values saved after login from the "coach" preferences file.
 */
package com.example.drivingtrainingcoach.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
	
	/**
	 * 获取登陆后的userId值
	* @Title: getUserId
	 */
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				SharedPreferenceManager.FILE_SHARED_USER, Activity.MODE_PRIVATE);
		// Returns an empty string, not null, when no userId has been saved.
		return sp.getString(SharedPreferenceManager.SHARED_USER_USERID, "");
	}
	
}
