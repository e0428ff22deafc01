/*
 * Resets a forgotten password by phone verification code. The get-code button validates the
 * number, starts an 80-second TimeCount that locks the button, and asks UserNet to send the code.
 * Submit validates all fields, shows a loading dialog and calls recoverPwd. UserNet reports back
 * through onSuccess and onError, keyed by request code. A successful reset saves the phone number
 * in the "coach" preferences, where LoginActivity reads it to prefill its username field, and then
 * replaces this screen with the login screen.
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
import com.easier.library.net.zz.ZZResponseBean;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * @描述: 找回密码
 */
public class FindPasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener, UIDataListener<ZZResponseBean>{
	private TitleBar mTitleBar;
	private EditText et_code, et_confirm_password, et_phonenumber, et_password;
	private Button btn_get_code, btn_submit;
	private SharedPreferences mSharedPreferences;
	private UserNet mUserNet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initView();
		// The timer runs 80,000 ms with ticks every 1,000 ms, so the get-code button stays locked
		// for 80 s.
		timeCount = new TimeCount(80000, 1000);//构造CountDownTimer对象
		// The activity acts as both the context and the listener, so every reply arrives at
		// onSuccess or onError here.
		mUserNet = new UserNet(this, this);

	}

	/**
	 * 初始化界面
	 *
	 */
	private void initView() {
		initTitleBar();
		mSharedPreferences = getSharedPreferences("coach", MODE_PRIVATE);
		et_code = (EditText) findViewById(R.id.et_find_pwd_code);//验证码
		et_code.setInputType(InputType.TYPE_CLASS_PHONE);
		et_confirm_password = (EditText) findViewById(R.id.et_find_pwd_confirm_password);//确认密码
		btn_get_code = (Button) findViewById(R.id.btn_find_pwd_get_code);//获取验证码按钮
		btn_submit = (Button) findViewById(R.id.btn_find_pwd_submit);//提交按钮
		et_phonenumber = (EditText) findViewById(R.id.et_find_pwd_phonenumber);//手机号
		et_password = (EditText) findViewById(R.id.et_find_pwd_password);//新密码
		btn_submit.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
	}

	/**
	 * 初始化头
	 *
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("忘记密码");
		mTitleBar.setEnableFinished(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_find_pwd_get_code:
			if(checkPhoneNumber()){//检查手机号码
				// The countdown starts before the request is sent. onError does not cancel it, so
				// after a failed send the button still stays locked until onFinish.
				timeCount.start();//开始计时
			//获取验证码网络请求
			String tell = et_phonenumber.getText().toString().trim();
			mUserNet.sendMsg(tell);
			}
			break;
		case R.id.btn_find_pwd_submit://提交
			if(checkIsNull()){
				String tel = et_phonenumber.getText().toString().trim();
				String pwd = et_password.getText().toString().trim();
				String code = et_code.getText().toString().trim();
				// The loading dialog is dismissed only in the RECOVER_PWD branches of onSuccess and
				// onError, so recoverPwd must answer with code RECOVER_PWD.
				LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
				mUserNet.recoverPwd(tel, pwd, code);
			}
			break;
		default:
			break;
		}
	}
	
	
	/*
	 * 忘记密码按钮提交的时候，判断关键信息不能为空
	 */
	private boolean checkIsNull(){
		// Checks run in order, and only the first failure shows a toast. They test the untrimmed
		// text, so a number with a leading space, such as " 13812345678", is 12 characters long
		// and fails the pattern.
		boolean falg = false;
		if (TextUtils.isEmpty(et_phonenumber.getText().toString())) {
			ToastUtil.showToast(this, "手机号不能为空");
		}else if (et_phonenumber.getText().toString().length()<11) {
			ToastUtil.showToast(this, "手机号不能少于11位");
		}else if (!isMobileNO(et_phonenumber.getText().toString())) {
			ToastUtil.showToast(this, "该手机号无效");
		}else if (TextUtils.isEmpty(et_password.getText().toString())) {
			ToastUtil.showToast(this, "密码不能为空");
		}else if (et_password.getText().toString().length()<6) {
			ToastUtil.showToast(this, "密码不能少于6位");
		}else if (!et_password.getText().toString().equals(et_confirm_password.getText().toString())){
			ToastUtil.showToast(this, "两次密码不一致");
		}else {
			falg = true;
		}
		return falg;
	}
	private boolean isNumeric(String str){
	    // Scans from the last character to the first and stops at the first non-digit. An empty
	    // string returns true because the loop never runs.
	    int i = str.length();
	    while (--i >= 0){
	      if (!Character.isDigit(str.charAt(i))){                            
	        return false; 
	      }     
	    }
	    return true;  
	}
	/** 验证手机号码*/
	private boolean isMobileNO(String mobiles) {
		// The pattern must match the whole string: a 1, then 3, 5 or 8, then nine digits. For
		// example, "13812345678" passes, while "12812345678" fails on its second digit. A 12-digit
		// number gets past the length check but fails here.
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles)){
			return false;
		}else{
			return mobiles.matches(telRegex);
		}
	}

	/**
	 * 验证手机号
	 *
	 */
	public Boolean checkPhoneNumber() {
		// Runs the same first three checks as checkIsNull. The boxed Boolean is unboxed when
		// onClick tests it.
		Boolean falg = false;
		if (TextUtils.isEmpty(et_phonenumber.getText().toString())) {
			ToastUtil.showToast(this, "手机号不能为空");
		}else if (et_phonenumber.getText().toString().length()<11) {
			ToastUtil.showToast(this, "手机号不能少于11位");
		}else if (!isMobileNO(et_phonenumber.getText().toString())) {
			ToastUtil.showToast(this, "该手机号无效");
		}else {
			falg = true;
		}
		return falg;
	}

	@Override
	protected void onDestroy() {
		// The code lock's countdown ends with the screen.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * 实现类，响应CountDownTimer.通过定义CountDownTimer类,
	 * 里面有两个方法一个是完成一个间隔时所调用的onTick方法,一个是完成时候所调用的onFinish方法.
	 *
	 */
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Drives the get-code button's label and clickability from the framework's countdown
		 * callbacks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_code.setClickable(true);
			btn_get_code.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clicks are disabled again on every tick. The seconds are truncated by integer
			// division, so 45,600 ms left shows "重新获取(45s)".
			btn_get_code.setClickable(false);
			btn_get_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");

		}
	}

	private TimeCount timeCount;


	@Override
	public void onSuccess(ZZResponseBean bean, int requestCode) {
		// RECOVER_PWD answers the password reset and SEND_MSG the code request; other codes are
		// ignored.
		switch (requestCode) {
			case RequestCode.RECOVER_PWD:
				LoadingFragment.dismiss(getSupportFragmentManager());
				// commit writes synchronously, so the number is stored before LoginActivity starts
				// and reads it. The untrimmed field text is what gets saved.
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("mobile",
						et_phonenumber.getText().toString());
				editor.commit();
				// Finishing after the start leaves the login screen in place of this one.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case RequestCode.SEND_MSG:
				// No loading dialog is shown for the code request, so this branch only displays
				// the server's message.
				ToastUtil.showToast(this, bean.getResMsg());
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
			case RequestCode.RECOVER_PWD:
				LoadingFragment.dismiss(getSupportFragmentManager());
				break;
			default:
				break;
		}
		// This runs for every request code. A missing bean shows the error's own message;
		// otherwise the server's resMsg is shown.
		if (error.getBean() == null) {
			ToastUtil.showToast(getApplicationContext(),
					error.getErrorMsg());
		} else {
			ZZResponseBean mLoginResponseBean = (ZZResponseBean) error
					.getBean();
			ToastUtil.showToast(getApplicationContext(),
					mLoginResponseBean.getResMsg());
		}
	}

}
