/*
 * Shows the details of one student passed in the launching intent under "student", and lets the
 * coach call that student, open the reminder screen, or delete the student after a confirmation
 * dialog. The activity acts as its own click listener, network callback listener and dialog
 * listener. Confirming the delete shows a loading dialog and asks UserNet to delete the student.
 * The DELETE_MY_STUDENT callbacks then dismiss that dialog; on success they also set a result code
 * and close the screen. onCreate calls initView before initData and setListener because both use
 * the views that initView looks up.
 */
package com.example.drivingtrainingcoach.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.bean.MyStudentDTO;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.MessageDialogManager;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.util.Utils;
import com.example.drivingtrainingcoach.widget.CircleImageView;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyStudentDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		UIDataListener<XYResponseBean>, MessageDialogManager.OnDiaLogClickListener {

	private Button mBtnCall;
	private Button mBtnNoRemind;
	private Button mBtnRemind;
	private TitleBar mTitleBar;
	private CircleImageView mCircleImageView;
	private TextView mTvCourseName;
	private TextView mTvCtime;
	private TextView mTvName;
	private TextView mTvSex;
	private TextView mTvTel;
	private MyStudentDTO mStudentDto;
	private UserNet mUserNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystudent_detail);
		// This is null when the intent has no "student" extra, and initData then leaves every
		// label as the layout defines it.
		mStudentDto = (MyStudentDTO) getIntent().getSerializableExtra("student");
		initView();
		initData();
		setListener();
	}

	private void initView() {
		initTitleBar();
		mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
		mTvCtime = (TextView) findViewById(R.id.tv_ctime);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvTel = (TextView) findViewById(R.id.tv_tel);

		mBtnCall = (Button) findViewById(R.id.btn_call);
		mBtnNoRemind = (Button) findViewById(R.id.btn_noremind);
		mBtnRemind = (Button) findViewById(R.id.btn_remind);
		mCircleImageView = (CircleImageView) findViewById(R.id.iv_header);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		this.mTitleBar.setTitleText("学员详情");
		this.mTitleBar.setEnableFinished(true);
	}

	private void setListener() {
		mBtnCall.setOnClickListener(this);
		mBtnRemind.setOnClickListener(this);
		mBtnNoRemind.setOnClickListener(this);
	}

	private void initData() {
		// The activity implements UIDataListener, so the requests made through this object come
		// back to onSuccess and onError below, tagged with their request code.
		mUserNet = new UserNet(this, this);
		if (mStudentDto != null) {
			mTvName.setText("　　姓名：" + mStudentDto.getStudentName());
			mTvCourseName.setText("课程名称：" + mStudentDto.getCourseName());
			mTvSex.setText("　　性别：" + mStudentDto.getSexStr());
			mTvTel.setText("手机号码：" + mStudentDto.getTell());
			mTvCtime.setText("报名日期：" + mStudentDto.getCreateTime());
			// Only a null URL falls back to the placeholder icon; an empty string is still passed
			// to ImageLoader.
			if (mStudentDto.getPhotoUrl()==null) {
				mCircleImageView.setImageResource(R.drawable.fail_head_icon);
			}else {
				ImageLoader.getInstance().displayImage(mStudentDto.getPhotoUrl(), mCircleImageView);
			}
			// The phone number must hold more than whitespace. For example, "  " trims to "" and
			// hides the button. INVISIBLE keeps the button's space in the layout, so the other
			// buttons do not move.
			if (mStudentDto.getTell() != null && !mStudentDto.getTell().trim().equals("")) {
				mBtnCall.setVisibility(View.VISIBLE);
			} else {
				mBtnCall.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			// 拨打电话
			Intent i1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mStudentDto.getTell()));
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// requires the CALL_PHONE permission.
			startActivity(i1);
			break;
		case R.id.btn_remind:
			// The reminder screen reads the same "student" key in its onCreate. It is started
			// without a request code, so it returns nothing here.
			Intent intent = new Intent(getApplicationContext(), MyStudentRemindActivity.class);
			intent.putExtra("student", mStudentDto);
			startActivity(intent);
			break;
		case R.id.btn_noremind:
			// The coach's answer arrives in onPositiveClick or onCancleClick, because this
			// activity is passed as the listener.
			MessageDialogManager.getSingleton()
					.showDialog(this, "提示", "是否删除该学员？", "确定", "取消",this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		switch (requestCode) {
		// DELETE_MY_STUDENT is the request code this screen handles for the delete call. Other
		// codes are ignored.
		case RequestCode.DELETE_MY_STUDENT:
			LoadingFragment.dismiss(getSupportFragmentManager());
			ToastUtil.showToast(getApplicationContext(), bean.getMsg());
			// Tells the list to remove the row the user opened.
			setResult(MyStudentListActivity.RESULT_DELETE_STUDENT);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
		case RequestCode.DELETE_MY_STUDENT:
			LoadingFragment.dismiss(getSupportFragmentManager());
			// Without a response bean, the library's error text is shown; otherwise the server's
			// message is shown. In both cases the screen stays open so the delete can be tried
			// again.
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

	@Override
	public void onCancleClick(MessageDialog dialog) {
		// Cancelling only closes the dialog, and no request is sent.
		dialog.dismiss();
	}

	@Override
	public void onPositiveClick(MessageDialog dialog) {
		// The loading dialog shown here is dismissed only in the DELETE_MY_STUDENT success and
		// error branches.
		dialog.dismiss();
		LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
		// The coach id comes from Utils and the student id from the intent's student object.
		mUserNet.deleteMyStudent(Utils.getUserId(getApplicationContext()), mStudentDto.getStudentId());
	}
}
