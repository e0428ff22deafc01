/*
 * Stores three on/off switches (receive messages, sound, vibrate) in the "coach" shared
 * preferences and applies them to JPush. The receive switch stops or resumes push and shows or
 * hides the sound and vibrate rows. The sound and vibrate switches rebuild JPush's default
 * notification builder from the saved values. A clear-all action asks for confirmation, then sends
 * one request through MessageNet with this activity as listener. On success it returns result code
 * 100 with a "clear" extra and finishes, so the message list can empty itself.
 */
package com.example.drivingtrainingcoach.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.example.drivingtrainingcoach.BaseActivity;
import com.example.drivingtrainingcoach.net.model.MessageNet;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.util.Utils;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.example.drivingtrainingcoach.widget.switchButton.SwitchButton;

public class MessageSettingActivity extends BaseActivity implements UIDataListener<XYResponseBean> {
	private TitleBar mTitleBar;
	private SwitchButton mBtnMsgEnable, mBtnVoice, mBtnVibrate;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private TextView tvClearMsg;
	private RelativeLayout mLayoutVibrate, mLayoutVoice;
	/**
	 * Used as the result code, not a request code; MessageWarnActivity matches it against
	 * resultCode in its onActivityResult.
	 */
	private static final int FROM_SETTING = 100;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferences = getSharedPreferences("coach", Context.MODE_PRIVATE);
		// One editor is created here and reused by every putSp call.
		mEditor = mSharedPreferences.edit();

		initView();

	}

	private void initView() {
		setContentView(R.layout.activity_message_setting);
		initTitleBar();
		mBtnVibrate = (SwitchButton) findViewById(R.id.swbtn_vibrate);
		mBtnVoice = (SwitchButton) findViewById(R.id.swbtn_voice);
		mBtnMsgEnable = (SwitchButton) findViewById(R.id.swbtn_msg_enable);
		mLayoutVibrate = (RelativeLayout) findViewById(R.id.layout_vibrate);
		mLayoutVoice = (RelativeLayout) findViewById(R.id.layout_voice);
		// The change listeners are attached only after these initial setChecked calls, so
		// restoring the saved state does not go through putSp.
		mBtnVibrate.setChecked(getSp("msg_vibrate"));
		mBtnVoice.setChecked(getSp("msg_voice"));
		boolean msgEnable = getSp("msg_enable");
		// Applies the saved receive state at start: push is resumed or stopped, the rows are shown
		// or hidden, and the notification builder is set.
		setEnableRecMsg(msgEnable);
		mBtnMsgEnable.setChecked(msgEnable);

		tvClearMsg = (TextView) findViewById(R.id.msg_setting_clear_tv);
				tvClearMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showMsgDialog();
					}
				});

		mBtnMsgEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved before setEnableRecMsg runs, which also rebuilds the notification builder.
				putSp("msg_enable", isChecked);
				setEnableRecMsg(isChecked);
			}
		});

		mBtnVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Must be written before setNotificationType, because that method reads the flags
				// back from preferences rather than taking isChecked.
				putSp("msg_voice", isChecked);
				setNotificationType();
			}
		});

		mBtnVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				putSp("msg_vibrate", isChecked);
				setNotificationType();
			}
		});
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("消息设置");
		mTitleBar.setEnableFinished(true);
	}



	/**
	 * 持久化属性
	 *
	 * @param key 属性名
	 * @param value 属性值
	 */
	private void putSp(String key, boolean value) {
		mEditor.putBoolean(key, value);
		// commit writes synchronously, so the next read sees the new value; its boolean result is
		// ignored.
		mEditor.commit();
	}

	private boolean getSp(String key) {
		// A missing key reads as true, so on first use all three switches start on.
		return mSharedPreferences.getBoolean(key, true);
	}

	/**
	 * 设置通知提示方式
	 */
	private void setNotificationType() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
		boolean isSound = mSharedPreferences.getBoolean("msg_voice", true);
		boolean isVibrate = mSharedPreferences.getBoolean("msg_vibrate", true);
		// Lights are always on, and sound and vibrate are added per flag; for example, sound on
		// and vibrate off gives DEFAULT_SOUND | DEFAULT_LIGHTS.
		if (isSound && isVibrate) {
			builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		} else if (isSound) {
			builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		} else if (isVibrate) {
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		} else {
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		}
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	/**
	 * 设置是否允许显示消息
	 *
	 * @param isChecked
	 */
	private void setEnableRecMsg(boolean isChecked) {
		// After turning push on, resumePush is called before init.
		if (isChecked) {
			JPushInterface.resumePush(getApplicationContext());
			JPushInterface.init(getApplicationContext());
			mLayoutVibrate.setVisibility(View.VISIBLE);
			mLayoutVoice.setVisibility(View.VISIBLE);
		} else {
			JPushInterface.stopPush(getApplicationContext());
			mLayoutVibrate.setVisibility(View.GONE);
			mLayoutVoice.setVisibility(View.GONE);
		}
		// Runs in both branches, so the builder is refreshed even while push is stopped.
		setNotificationType();
	}

	/**
	 * 清空消息提示
	 */
	private void showMsgDialog() {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setCancleButtonText("取消");
		dialog.setPositiveButtonText("确定");
		dialog.setCancleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed right after the request is sent; the outcome arrives
				// later in onSuccess or onError.
				clearMsg();
				dialog.dismiss();
			}
		});
		dialog.setTitle("确定要清空全部消息?");

		dialog.create();
		dialog.show();
	}

	// 清空消息
	private void clearMsg() {
		// This activity is passed as the listener, so the clear result comes back to onSuccess or
		// onError below.
		MessageNet messageNet = new MessageNet(MessageSettingActivity.this, this);
		messageNet.clearAllMsg(Utils.getUserId(this));
	}

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		ToastUtil.showToast(MessageSettingActivity.this, "消息已清空");
		Intent intent = new Intent();
		// The "clear" extra tells the message list to empty its rows.
		intent.putExtra("clear", true);
		setResult(FROM_SETTING, intent);
		finish();
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		// With no response bean there is no server text, so a fixed network-error message is
		// shown; otherwise the server's msg is shown.
		if (error.getBean() == null) {
			ToastUtil.showToast(MessageSettingActivity.this, "网络错误");
		} else {
			XYResponseBean bean = (XYResponseBean) error.getBean();
			ToastUtil.showToast(MessageSettingActivity.this, bean.getMsg());
		}
	}
}
