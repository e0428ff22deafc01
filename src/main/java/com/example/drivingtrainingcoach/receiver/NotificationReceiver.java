/*
 * Opens a message screen when the user taps a JPush notification. onReceive parses the
 * notification's extras JSON into a MessageWarnBean and chooses the screen by its type.
 * startActivity then either opens that screen directly or starts the app's launch activity with
 * the detail screen on top.
 */
package com.example.drivingtrainingcoach.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.easier.library.util.JsonUtils;
import com.easier.library.util.Tools;
import com.example.drivingtrainingcoach.bean.MessageWarnBean;
import com.example.drivingtrainingcoach.ui.MessageWarnCourseDetailActivity;
import com.example.drivingtrainingcoach.ui.MessageWarnDetailsActivity;

/**
 * @描述: 极光推送接收者
 */
public class NotificationReceiver extends BroadcastReceiver{

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context mContext, Intent intent) {
		Bundle bundle = intent.getExtras();
		// 仅处理用户点击通知的情况
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
			MessageWarnBean msg = JsonUtils.resultData(data, MessageWarnBean.class);
			// Type 3 goes to the course detail screen, and any other type to the generic detail
			// screen.
			switch (msg.getType()) {
			case 3:
				startActivity(mContext, MessageWarnCourseDetailActivity.class, msg);
				break;
			default:
				startActivity(mContext, MessageWarnDetailsActivity.class, msg);
				break;
			}
		}
	}
	/**
	 * @描述: 跳转消息详情
	 */
	@SuppressLint("NewApi")
	private void startActivity(Context mContext, Class<?> cls, MessageWarnBean msg) {
		// 判断程序运行状态，运行中跳转详情，未运行启动程序到首页
		if (Tools.isAppRunning(mContext)) {
			Intent detailsIntent = new Intent(mContext, cls);
			detailsIntent.putExtra("msg", msg);
			// NEW_TASK is needed because a receiver's Context is not an Activity.
			detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(detailsIntent);
		} else {
			// 获取程序启动Intent，并添加消息参数
			Intent launchTent = mContext.getPackageManager().getLaunchIntentForPackage(
					"com.easier.drivingtraining.coach");
			launchTent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent detailsIntent = new Intent(mContext, cls);
			detailsIntent.putExtra("msg", msg);
			// startActivities stacks the detail screen above the launch activity, so pressing back
			// from details lands on the home screen and does not exit.
			Intent[] intents = { launchTent, detailsIntent };
			mContext.startActivities(intents);
		}
	}
}
