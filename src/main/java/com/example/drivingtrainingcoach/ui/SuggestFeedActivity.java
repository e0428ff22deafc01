/*
 * Collects feedback text and sends it as a GET query to the feedback endpoint. initView reads the
 * login flag and mobile number once from the "coach" preferences. onClick builds the query from
 * those values and the encoded text, then passes it to requestData. requestData sends the request
 * and turns the JSON reply into a toast, or into a return to MainActivity when resCode is "0".
 */
package com.example.drivingtrainingcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.LogUtil;
import com.example.drivingtrainingcoach.MainActivity;
import com.example.drivingtrainingcoach.util.Constants;
import com.example.drivingtrainingcoach.util.NetUtil;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SuggestFeedActivity extends Activity implements View.OnClickListener{

	private TitleBar mTitleBar;
	private Button btnCommit;
	private EditText etContent;
	private SharedPreferences mShredPreference;
	/**
	 * Read once in initView; the tel parameter is filled from mobile only when this is true.
	 */
	private Boolean isLogin = false;
	private String mobile;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_feed);
		initView();
	}

	public void initView(){
		initTitleBar();
		// These values are read only at creation, so a login or logout made while this screen is
		// open is not seen until it is recreated.
		mShredPreference = getSharedPreferences("coach", MODE_PRIVATE);
		isLogin = mShredPreference.getBoolean("isLogin", false);
		mobile = mShredPreference.getString("mobile", "");
		etContent = (EditText) findViewById(R.id.et_feedback_content);
		btnCommit = (Button) findViewById(R.id.btn_feedback_submit);
		btnCommit.setOnClickListener(this);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("意见反馈");
		mTitleBar.setEnableFinished(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback_submit:
			// Connectivity is checked before the text is read, so an offline tap shows the
			// no-network toast even when the box is empty.
			if (!NetUtil.isConn(getApplicationContext())) {
				ToastUtil.showToast(this, "当前无网络连接");
				return;
			}
			String content = etContent.getText().toString();
			// Only an exact empty string is rejected; text made only of spaces passes and is sent.
			if(content.equals("")){
				ToastUtil.showToast(this, "请您输入反馈内容");
				break;
			}
			// 反馈内容作为查询参数，需要编码
			String encodedContent;
			try {
				encodedContent = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected to run.
				encodedContent = content;
			}
			// Example: content "a b" encodes to "a+b", giving
			// content=a+b&tel=<mobile>&appType=2&mobileType=2 when logged in, and an empty tel
			// otherwise; mobile is appended as stored, without encoding.
			if(isLogin){
				url = Constants.suggestFeedBackUrl+"content="+encodedContent+"&tel="+mobile+"&appType=2&mobileType=2";
			}else{
				url = Constants.suggestFeedBackUrl+"content="+encodedContent+"&tel="+""+"&appType=2&mobileType=2";
			}
			requestData(url);
			LogUtil.e("eeeeeeeeeeee", "url = "+url);
			break;

		default:
			break;
		}
	}

	public void requestData(String url){
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 keeps xUtils from answering a repeated identical GET from its cache,
		// so each submit reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Connectivity is checked again when the failure arrives, to choose between the
				// no-network and busy-server messages.
				if (!NetUtil.isConn(getApplicationContext())) {
					ToastUtil.showToast(SuggestFeedActivity.this, "当前无网络连接");
				}else{
					ToastUtil.showToast(SuggestFeedActivity.this, "服务器繁忙");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String resultStr = info.result;
				try {
					JSONObject jsonObj = new JSONObject(resultStr);
					String resCode = jsonObj.getString("resCode");
					// resCode "0" means success and returns to MainActivity; any other code shows
					// the server's resMsg. A body without these keys is reported as a busy server.
					if(resCode.equals("0")){
						ToastUtil.showToast(SuggestFeedActivity.this, "谢谢您！您的意见是车驾通前进的动力");
						Intent intent = new Intent(SuggestFeedActivity.this,MainActivity.class);
						startActivity(intent);
						// Finishing removes the form, so going back from MainActivity does not
						// reopen it.
						finish();
					}
					else{
						String resMsg = jsonObj.getString("resMsg");
						ToastUtil.showToast(SuggestFeedActivity.this, resMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(SuggestFeedActivity.this, "服务器繁忙");
				}
			}
			
		});
	}
}
