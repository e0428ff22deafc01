/*
 * Lets the coach replace the account's phone number. The user first requests an SMS code for the
 * typed number; the code button then locks for 80 seconds while its label counts down. Submitting
 * checks the number again and requires a code. It then sends both through mChangeNet and shows a
 * loading dialog. On success the new number is saved under "mobile" in the "coach" preferences and
 * returned to the caller as result 3 with a "tel" extra, and the screen closes.
 */
package com.example.drivingtrainingcoach.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.net.zz.ZZResponseBean;
import com.easier.library.util.LogUtil;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * Two UserNet instances split the callbacks. mUserNet reports the SMS code request (SEND_MSG) to
 * this activity, and mChangeNet reports the number change (VALIDATE_TEL) to
 * ChangeTellCallbackListener.
 */
public class ModifyPhoneActivity extends BaseFragmentActivity implements View.OnClickListener, UIDataListener<ZZResponseBean> {

	private EditText et_phone;
	private EditText et_code;
	private Button btn_submit;
	private Button btn_code;
	private TitleBar mTitleBar;
	private String tel;
	private TimeCount timeCount;
	private UserNet mUserNet;
	private UserNet mChangeNet;
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		initView();
		// 80000 ms total with a tick every 1000 ms, so the button stays disabled for about 80
		// seconds.
		timeCount = new TimeCount(80000, 1000);
		mUserNet = new UserNet(this, this);
		// A separate listener keeps VALIDATE_TEL results apart from the SMS code results handled by
		// this activity's onSuccess and onError.
		mChangeNet = new UserNet(new ChangeTellCallbackListener(), this);
	}

	private void initView() {
		initTitleBar();
		mSharedPreferences = getSharedPreferences("coach", MODE_PRIVATE);
		et_code = (EditText) findViewById(R.id.et_code);
		// A phone-style keypad for entering the SMS code.
		et_code.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_submit.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏 
	 * Method name [initTitleBar]
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("修改手机号码");
		mTitleBar.setEnableFinished(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_code:
			if (checkPhoneNumber()) {
				// The lock starts as soon as the request is sent, whatever the server answers.
				timeCount.start();
				String tell = et_phone.getText().toString().trim();
				mUserNet.sendMsg(tell);
			}
			break;
		case R.id.btn_submit:
			// The number is checked again on submit because it can be edited after the code was
			// requested.
			if (checkIsNull()) {
				if (TextUtils.isEmpty(et_code.getText().toString())) {
					// 验证码为空 提示
					ToastUtil.showToast(getApplicationContext(), "验证码不能为空");
					return;
				} 
				// Kept in a field because ChangeTellCallbackListener reads it later, when the
				// answer arrives.
				tel = et_phone.getText().toString().trim();
				String code = et_code.getText().toString().trim();
				LoadingFragment.showLodingDialog(getSupportFragmentManager(),
						getResources());
				mChangeNet.validateTel(tel, code);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断电话号码输入是否合法。
	 * 
	 * @return boolean
	 */
	private boolean checkIsNull() {
		// Checks run in order and stop at the first failure, each with its own toast.
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			ToastUtil.showToast(this, "手机号不能为空");
			return false;
		} else if (et_phone.getText().toString().length() < 11) {
			ToastUtil.showToast(this, "手机号不能少于11位");
			return false;
		} else if (!isMobileNO(et_phone.getText().toString())) {
			ToastUtil.showToast(this, "该手机号无效");
			return false;
		}
		return true;
	}

	/**
	 * 判断字符串是否全为数字
	 * 
	 * @param num
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean isNumeric(String num) {
		// Scans from the last character back to the first; an empty string has no characters to
		// reject, so it returns true.
		int i = num.length();
		while (--i >= 0) {
			if (!Character.isDigit(num.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否是电话号码
	 * 
	 * @param mobiles
	 * @return
	 */
	private boolean isMobileNO(String mobiles) {
		// matches() needs the whole string to fit, so "13812345678" passes, while "12812345678"
		// fails on the second digit and a 12-digit number fails on length.
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 判断电话号码输入是否合法
	 * 
	 * @return boolean
	 */
	public Boolean checkPhoneNumber() {
		// The same three checks as checkIsNull; its Boolean result is unboxed in the caller's if.
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			ToastUtil.showToast(this, "手机号不能为空");
			return false;
		} else if (et_phone.getText().toString().length() < 11) {
			ToastUtil.showToast(this, "手机号不能少于11位");
			return false;
		} else if (!isMobileNO(et_phone.getText().toString())) {
			ToastUtil.showToast(this, "该手机号无效");
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess(ZZResponseBean result, int requestCode) {

		switch (requestCode) {

		// SEND_MSG is the SMS code request. No loading dialog was shown for it, so none is
		// dismissed.
		case RequestCode.SEND_MSG:
			LogUtil.e("tah", "result = " + result.getRepBody());
			ToastUtil.showToast(this, result.getResMsg());
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		// Applies to every request code on mUserNet, and no loading dialog is dismissed because
		// the code request shows none.
		if (error.getBean() == null) {
			ToastUtil.showToast(getApplicationContext(), error.getErrorMsg());
		} else {
			ZZResponseBean result = (ZZResponseBean) error.getBean();
			ToastUtil.showToast(getApplicationContext(), result.getResMsg());
		}
	}

	@Override
	protected void onDestroy() {
		// The code lock's countdown ends with the screen.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setClickable(true);
			btn_code.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			btn_code.setClickable(false);
			// Whole seconds by integer division, e.g. 45900 ms remaining shows as 45s.
			btn_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
		}
	}

	/** 修改手机号码 */
	private class ChangeTellCallbackListener implements UIDataListener<XYResponseBean> {

		@Override
		public void onSuccess(XYResponseBean result, int requestCode) {
			switch (requestCode) {
			case RequestCode.VALIDATE_TEL:
				LoadingFragment.dismiss(getSupportFragmentManager());
				
				// The new number is the one the login and the password change send from now on.
				mSharedPreferences.edit().putString("mobile", tel).commit();
				Intent data = new Intent();
				data.putExtra("tel", tel);
				// The caller gets result code 3 with the new number under "tel".
				setResult(3, data);
				finish();
				ToastUtil.showToast(ModifyPhoneActivity.this, result.getMsg());
				break;
			}
		}

		@Override
		public void onError(ResponseError error, int requestCode) {
			switch (requestCode) {
			case RequestCode.VALIDATE_TEL:
				// Only VALIDATE_TEL opens a loading dialog on this listener. The error toast below
				// is shown for every request code.
				LoadingFragment.dismiss(getSupportFragmentManager());
				break;
			}
			// This listener reads XYResponseBean messages, unlike the activity's own callbacks,
			// which read ZZResponseBean.
			if (error.getBean() == null) {
				ToastUtil.showToast(getApplicationContext(),
						error.getErrorMsg());
			} else {
				XYResponseBean result = (XYResponseBean) error.getBean();
				ToastUtil.showToast(getApplicationContext(), result.getMsg());
			}
		}

	}

}
