/*
 * Reports whether any running task has one of this app's own activities at its base or top.
 */
package com.easier.library.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class Tools {

	/**
	 * 程序是否在运行：有本程序的任务（其中有活动的Activity）时返回true。
	 * 系统只向本程序报告它自己的任务。
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		// At most 100 tasks are asked for; isPackage skips tasks whose base or top component is
		// null.
		for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(100)) {
			if (isPackage(info.baseActivity, packageName) || isPackage(info.topActivity, packageName)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isPackage(ComponentName component, String packageName) {
		return component != null && packageName.equals(component.getPackageName());
	}
}
