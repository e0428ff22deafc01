/*
 * Signs a coach in. The username field is prefilled from the "mobile" value in the "coach"
 * preferences. The login click checks the network and both fields, then sends the login request
 * through UserNet behind a loading dialog. On success, the login result is saved to preferences
 * and entry opens the main screen, plus the password change screen when the login count is "0".
 * Errors show the server's message or a generic busy notice.
 */
package com.example.drivingtrainingcoach.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.zz.ZZResponseBean;
import com.easier.library.util.JsonUtils;
import com.easier.library.util.LogUtil;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.MainActivity;
import com.example.drivingtrainingcoach.bean.LoginBean;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.NetUtil;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * @描述: 教练登录
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, UIDataListener<ZZResponseBean> {

	private TitleBar mTitleBar;
	private EditText et_username, userpassword;
	private TextView tv_find_password;
	private Button btn_login;
	Boolean isCheck = false;
	private SharedPreferences mSharedPreferences;
	private String url = "";
	private String tell = "";
	private String pwd="";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Only a warning: the form still opens, and the network is checked again on each login
		// click.
		if (!NetUtil.isConn(getApplicationContext())) {
			ToastUtil.showToast(this, "当前无网络连接");
		}
		initView();
	}

	private void initView() {
		initTitleBar();
		mSharedPreferences = getSharedPreferences("coach", MODE_PRIVATE);
		tv_find_password = (TextView) findViewById(R.id.tv_find_password);
		tv_find_password.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		userpassword = (EditText) findViewById(R.id.userpassword);
		// The value comes from the last successful login or password reset. The cursor is placed
		// at its end.
		String mobile = mSharedPreferences.getString("mobile", "");
		if (!TextUtils.isEmpty(mobile)) {
			et_username.setText(mobile);
			et_username.setSelection(mobile.length());
		}
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

	}

	/**
	 * 初始化头部
	 *
	 */
	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("登录");
		// The title bar's left control is hidden, so only the back key leaves this screen.
		mTitleBar.setLeftVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 忘记密码
			case R.id.tv_find_password:
				startActivity(new Intent(this, FindPasswordActivity.class));
				break;
			case R.id.btn_login:
				if (!NetUtil.isConn(getApplicationContext())) {
					ToastUtil.showToast(this, "当前网络无连接");
				} else if (TextUtils.isEmpty(et_username.getText().toString().trim())) {
					ToastUtil.showToast(this, "请输入用户名");

				} else if (TextUtils.isEmpty(userpassword.getText().toString().trim())) {
					ToastUtil.showToast(this, "请输入密码");
				} else {
					// The emptiness checks above use trimmed text, as the request does.
					tell = et_username.getText().toString().trim();
					pwd=userpassword.getText().toString().trim();
					LogUtil.e("eeeeeeeee", "url" + url);
					// A new UserNet is created for each attempt. The loading dialog shown after
					// the call is dismissed first thing in both callbacks.
					UserNet mUserNet = new UserNet(this, this);
					mUserNet.login(tell, pwd);
					LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转页面，首次登录时再打开修改密码页
	 *
	 */
	@SuppressLint("NewApi")
	private void entry(String loginCount) {
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		// The null-safe check sends only the exact string "0" to the password change screen,
		// stacked above MainActivity so that back returns there. Null or any other value opens
		// MainActivity alone.
		if (loginCount != null && loginCount.equals("0")) {
			Intent intent2 = new Intent(getApplicationContext(), PasswordModifyActivity.class);
			Intent[] intents = { intent, intent2 };
			startActivities(intents);
		} else {
			startActivity(intent);
		}
		// Finishing removes the login screen from the back stack in both cases.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen finishes itself, and the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuccess(ZZResponseBean response, int requestCode) {
		// requestCode is not checked, so every success is treated as a login reply.
		LoadingFragment.dismiss(getSupportFragmentManager());
		LogUtil.i("kk", response.getRepBody());
		LoginBean loginResponseBean = JsonUtils.resultData(response.getRepBody(), LoginBean.class);
		// isLogin, photoUrl, userId and mobile are committed together before entry runs, so the
		// next screens can read them.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isLogin", true);
		editor.putString("photoUrl", loginResponseBean.getPhotoUrl());//头像
		editor.putString("userId", loginResponseBean.getId());//用户的id
		editor.putString("mobile", et_username.getText().toString());//电话号
		editor.commit();
		entry(loginResponseBean.getLoginTimes());//跳转页面
		// The toast is shown after navigation has already started.
		ToastUtil.showToast(this, response.getResMsg());
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		LoadingFragment.dismiss(getSupportFragmentManager());
		// Without a server bean, a fixed busy message replaces the error's own text.
		if (error.getBean() == null) {
			ToastUtil.showToast(this, "服务器繁忙，请稍候重试");
		} else {
			ZZResponseBean mLoginResponseBean = (ZZResponseBean) error.getBean();
			ToastUtil.showToast(this, mLoginResponseBean.getResMsg());
		}
	}
}
