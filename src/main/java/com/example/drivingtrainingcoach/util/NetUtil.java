/*
 * Checks whether the device has a connected active network, and offers a dialog that opens the
 * system's wireless settings.
 */
package com.example.drivingtrainingcoach.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Offers to open the system's network settings.
	 */
	public static void setNetworkMethod(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("网络设置提示")
				.setMessage("网络连接不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the settings screen from the given activity; either button closes
						// the dialog, and Cancel does nothing more.
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
