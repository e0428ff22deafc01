/*
 * Helpers that show short toasts. Both showToast overloads catch and ignore every exception, so a
 * failed toast shows nothing and raises nothing to the caller.
 */
package com.example.drivingtrainingcoach.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

	public static void showToast(Context ctx, String msg) {
		try {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}

	}

	public static void showToast(Context ctx, int resId) {
		try {
			Toast.makeText(ctx, ctx.getResources().getString(resId),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
	 /**
	  * Shows a fixed "request failed" message through showToast.
	  */
	 public static void showError(Context ctx) {
		 showToast(ctx,"请求失败，请稍后再试");
	 }
	 
	 /**
	  * Shows the toast only when isTest is true; otherwise it does nothing.
	  */
	 public static void showToastTestMode(Context ctx,String msg,boolean isTest) {
		 if(isTest){
		 Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		 }
	 }
}
