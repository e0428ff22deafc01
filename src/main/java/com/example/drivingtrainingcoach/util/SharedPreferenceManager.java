/*
 * Names the "coach" SharedPreferences file and the keys stored in it; Utils.getUserId, for
 * example, reads userId from FILE_SHARED_USER.
 */
package com.example.drivingtrainingcoach.util;

public class SharedPreferenceManager {
	public static final String FILE_SHARED_USER ="coach";
	public static final String SHARED_USER_ISFIRST ="isFirst";
	public static final String SHARED_USER_USERID ="userId";
	public static final String SHARED_USER_MOBILE ="mobile";
	public static final String SHARED_USER_PHOTOURL ="photoUrl";
	public static final String SHARED_USER_ISCHECK ="isCheck";
	public static final String SHARED_USER_ISLOGIN ="isLogin";
	public static final String SHARED_USER_MSG_ENABLE = "msg_enable";  // 是否接收推送消息
	public static final String SHARED_USER_MSG_VOICE = "msg_voice";   //是否需要声音提示
	public static final String SHARED_USER_MSG_VIBRATE = "msg_vibrate"; //是否需要震动提示
}
