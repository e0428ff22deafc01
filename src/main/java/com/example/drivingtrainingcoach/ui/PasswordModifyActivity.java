/*
 * Lets the logged-in user change their password. The old, new and repeated passwords are checked
 * locally, one rule at a time. The account's mobile number, read from the "coach" preferences, is
 * then sent with the trimmed old and new passwords through UserNet. The reply arrives in
 * onSuccess, which shows the server's message and closes the screen, or in onError, which shows a
 * message and keeps the screen open.
 */
package com.example.drivingtrainingcoach.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.example.drivingtrainingcoach.util.NetUtil;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * @desc:修改密码
 */
public class PasswordModifyActivity extends BaseFragmentActivity implements
		View.OnClickListener,UIDataListener<ZZResponseBean> {

	private EditText et_old_passwor;// 原密码
	private EditText et_new_passwor;// 新密码
	private EditText et_repeat_passwor;// 重复密码
	/**
	 * Read once in initView from the "coach" preferences under "mobile". It is an empty string
	 * when no value is stored.
	 */
	private String phone;//登录账号
	private UserNet mUserNet;
	private SharedPreferences mSharedPreferences;
	private Button btn_confirm;//确认修改
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		initView();
		 mUserNet = new UserNet(getApplicationContext(), this);
	}

	private void initView() {
		initTitleBar();
		mSharedPreferences = this.getSharedPreferences("coach", MODE_PRIVATE);
		phone = mSharedPreferences.getString("mobile", "");
		et_old_passwor = (EditText) findViewById(R.id.et_old_passwor);
		et_new_passwor = (EditText) findViewById(R.id.et_new_passwor);
		et_repeat_passwor = (EditText) findViewById(R.id.et_repeat_passwor);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("修改密码");
		mTitleBar.setEnableFinished(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm:
			// Checks run in order and stop at the first failure, so each tap shows at most one
			// toast. Connectivity is tested before any field.
			if(!NetUtil.isConn(getApplicationContext())){
				ToastUtil.showToast(this, "当前无网络连接");
				return;
			}
			// Emptiness is tested on trimmed text, so a field holding only spaces counts as empty.
			if(TextUtils.isEmpty(et_old_passwor.getText().toString().trim())){
				ToastUtil.showToast(this, "请输入原密码");
				return ;
			}
			if(TextUtils.isEmpty(et_new_passwor.getText().toString().trim())){
				ToastUtil.showToast(this, "请输入新密码");
				return;
			}else if(et_new_passwor.getText().toString().length()<6){
				ToastUtil.showToast(this, "密码不能少于6位");
				return;
			}
			else if(et_new_passwor.getText().toString().contains(" ")){
				ToastUtil.showToast(this, "密码不能包含空格");
				return;
			}
			if(TextUtils.isEmpty(et_repeat_passwor.getText().toString().trim())){
				ToastUtil.showToast(this, "请再次输入新密码");
				return;
			}else if(et_repeat_passwor.getText().toString().length()<6){
				ToastUtil.showToast(this, "密码不能少于6位");
				return;
			}
			else if(et_repeat_passwor.getText().toString().contains(" ")){
				ToastUtil.showToast(this, "密码不能包含空格");
				return;
			}
			// A new password shorter than 9 characters made only of digits is rejected: "12345678"
			// fails, while "123456789" and "abc12345" pass.
			if(et_new_passwor.getText().toString().length()<9&&isNumeric(et_new_passwor.getText().toString())){
				ToastUtil.showToast(this, "密码不能是9位以下纯数字");
				return;
			}
			// The repeat field goes through the same digit rule on its own, before the two fields
			// are compared.
			if(et_repeat_passwor.getText().toString().length()<9&&isNumeric(et_repeat_passwor.getText().toString())){
				ToastUtil.showToast(this, "密码不能是9位以下纯数字");
				return;
			}
			// On a mismatch, only the repeat field is cleared; the new password stays for the user
			// to retype against.
			if(!et_new_passwor.getText().toString().trim().equals(et_repeat_passwor.getText().toString().trim())){
				ToastUtil.showToast(this, "两次输入的新密码不一致，请重新输入");
				et_repeat_passwor.setText("");
				return;
			}
			// The dialog is dismissed in both onSuccess and onError for CHANGE_PWD.
			LoadingFragment.showLodingDialog(getSupportFragmentManager(),getResources());
			String pwd = et_old_passwor.getText().toString().trim();
			String newPwd=et_new_passwor.getText().toString().trim();
			mUserNet.changePwd(phone, pwd, newPwd);
			break;
		default:
			break;
		}
	}

	/**
	 * Scans from the last character to the first and returns false at the first non-digit.
	 * Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9.
	 */
	private boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	@Override
	public void onSuccess(ZZResponseBean bean, int requestCode) {
		switch (requestCode) {
		// CHANGE_PWD is the change-password request code. On success, the server's message is shown
		// and the screen closes.
		case RequestCode.CHANGE_PWD:
			LoadingFragment.dismiss(getSupportFragmentManager());
				ToastUtil.showToast(PasswordModifyActivity.this, bean.getResMsg());
				finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
		case RequestCode.CHANGE_PWD:
			LoadingFragment.dismiss(getSupportFragmentManager());
			// The server's resMsg is shown when the error carries a response bean; otherwise the
			// error's own message is shown. Either way the screen stays open for another try.
			if (error.getBean() == null) {
				ToastUtil.showToast(getApplicationContext(), error.getErrorMsg());
			} else {
				ZZResponseBean bean = (ZZResponseBean) error.getBean();
				ToastUtil.showToast(getApplicationContext(), bean.getResMsg());
			}
			break;
		default:
			break;
		}
	}
}
