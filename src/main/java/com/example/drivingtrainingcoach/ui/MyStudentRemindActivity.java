/*
 * Lets the coach write a reminder for one student, received as the "student" intent extra, and
 * send it through UserNet; Cancel closes the screen without sending. Send shows a loading dialog,
 * chooses the message text and issues the request. The REMIND_MY_STUDENT callbacks dismiss the
 * dialog. On success they show a toast and close the screen; on error they show a toast and leave
 * the screen open with the typed text, so the coach can edit it and retry.
 */
package com.example.drivingtrainingcoach.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.bean.MyStudentDTO;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.util.Utils;
import com.example.drivingtrainingcoach.widget.TitleBar;

public class MyStudentRemindActivity extends BaseFragmentActivity implements View.OnClickListener,UIDataListener<XYResponseBean>{

	private TitleBar mTitleBar;
	private EditText mEdMsg;
	private Button mBtnCancel;
	private Button mBtnSend;
	private MyStudentDTO mStudentDto;
	private UserNet mUserNet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystudent_remind);
		mStudentDto = (MyStudentDTO) getIntent().getSerializableExtra("student");
		initView();
		setListener();
		// UserNet is created after the listeners are set. This works because clicks are delivered
		// only after onCreate returns, so mUserNet exists by the time Send can be pressed.
		mUserNet = new UserNet(this, this);
	}
	
	private void initView() {
		initTitleBar();
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEdMsg = (EditText) findViewById(R.id.ed_msg);
	}

	private void initTitleBar() {
		this.mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		this.mTitleBar.setTitleText("编辑内容");
		this.mTitleBar.setEnableFinished(true);
	}


	private void setListener() {
		mBtnCancel.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_send:
			// The loading dialog is shown before the request, and only the REMIND_MY_STUDENT
			// branches dismiss it.
			LoadingFragment.showLodingDialog(getSupportFragmentManager(), this.getResources());
			String sendContent = mEdMsg.getText().toString();
			// an empty message falls back to the hint text
			if (sendContent.equals("")) {
				// Only an exactly empty field uses the hint. Whitespace such as "  " is sent as
				// typed.
				sendContent = mEdMsg.getHint().toString();
			}
			// The request carries the logged-in coach's id from Utils, the student's id and the
			// chosen text.
			mUserNet.remindMyStudent(Utils.getUserId(getApplicationContext()),mStudentDto.getStudentId(),sendContent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		switch (requestCode) {
		// REMIND_MY_STUDENT is the request code for the reminder. On success the screen closes with
		// no result code set.
		case RequestCode.REMIND_MY_STUDENT:
			LoadingFragment.dismiss(getSupportFragmentManager());
			ToastUtil.showToast(getApplicationContext(), bean.getMsg());
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
		case RequestCode.REMIND_MY_STUDENT:
			LoadingFragment.dismiss(getSupportFragmentManager());
			// Without a response bean, the library's error text is shown; otherwise the server's
			// message is shown. Here return and break end the method the same way.
			if (error.getBean() == null) {
				ToastUtil.showToast(getApplicationContext(), error.getErrorMsg());
				return;
			}
			XYResponseBean bean = (XYResponseBean) error.getBean();
			ToastUtil.showToast(getApplicationContext(), bean.getMsg());
			break;

		default:
			break;
		}
	}
}
