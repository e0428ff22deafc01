/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api): the push service is a remote
 * service that is not rebuilt here, so only the members the app calls are written.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * How push notifications are shown; notificationDefaults takes Notification.DEFAULT_* flags.
 */
public class BasicPushNotificationBuilder {

	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
