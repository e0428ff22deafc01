/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api): the push service is a remote
 * service that is not rebuilt here, so this only keeps what the app told it, readable by tests.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Broadcast action sent when the user opens a push notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** Extra holding the push message's extra JSON. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String sAlias;
	private static boolean sStopped;
	private static BasicPushNotificationBuilder sBuilder;

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	/**
	 * Keeps the alias ("" clears it) and answers the callback, if any, with 0.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// Answers at once on the caller's thread; JPush answers later, once its server replies.
		sAlias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	/** The alias last set, null when never set. */
	public static String getAlias() {
		return sAlias;
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		sBuilder = builder;
	}

	/** The builder last set, null when never set. */
	public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
		return sBuilder;
	}
}
