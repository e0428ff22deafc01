/*
 * Lists the coach's students fetched through UserNet, supports pull-down refresh, opens a
 * student's detail screen on tap, and clears every student after a confirmation. Each successful
 * MY_STUDENT load replaces mStudentDTOs and builds a new adapter on it. Clear-all and a delete
 * reported by the detail screen instead edit that list in place and notify the adapter.
 * selectPosition remembers the row that was opened, so onActivityResult can remove it when the
 * detail screen returns RESULT_DELETE_STUDENT. The first load shows a loading dialog, and the
 * network callbacks dismiss it.
 */
package com.example.drivingtrainingcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.adapter.MyStudentListAdapter;
import com.example.drivingtrainingcoach.bean.MyStudentDTO;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.UserNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.MessageDialogManager;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.util.Utils;
import com.example.drivingtrainingcoach.widget.MessageDialog;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 我的学员
 */
public class MyStudentListActivity extends BaseFragmentActivity implements View.OnClickListener,
		UIDataListener<XYResponseBean>, MessageDialogManager.OnDiaLogClickListener {

	private TitleBar mTitleBar;
	private PullToRefreshListView lv;
	/**
	 * Holds the index into mStudentDTOs of the row last opened, already shifted past the list
	 * header.
	 */
	private int selectPosition;
	private List<MyStudentDTO> mStudentDTOs;
	private MyStudentListAdapter adapter;
	private UserNet mUserNet;
	private String trainerId;
	private TextView tvNoData;
	/**
	 * The value 4 serves twice: as the request code for the detail screen and as the result code
	 * that screen sets after a delete.
	 */
	public static final int RESULT_DELETE_STUDENT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystudent_list);
		initView();
		setListener();
		initData();
	}

	private void initData() {
		mUserNet = new UserNet(this, this);
		// Only this first load shows the loading dialog; a pull-down refresh relies on the list's
		// own indicator.
		LoadingFragment.showLodingDialog(getSupportFragmentManager(), this.getResources());
		// trainerId is kept in a field so the refresh listener can request the same list again.
		trainerId = Utils.getUserId(getApplicationContext());
		mUserNet.myStudents(trainerId);
	}

	private void initView() {
		initTitleBar();
		tvNoData = (TextView) findViewById(R.id.tv_nodata);
		lv = (PullToRefreshListView) findViewById(R.id.lv_my_student);
		tvNoData.setText("今天未排课，请好好休息~");
	}

	private void initTitleBar() {
		this.mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		this.mTitleBar.setTitleText("我的学员");
		this.mTitleBar.setEnableFinished(true);
		// Tapping the right-hand title text asks before clearing, and the activity handles both
		// dialog buttons.
		this.mTitleBar.setRightText("清空");
		this.mTitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void onRightClick() {
				MessageDialogManager.getSingleton()
						.showDialog(MyStudentListActivity.this, "提示", "确定清空所有学员？", "确定", "取消",MyStudentListActivity.this);
			}
		});
	}

	private void setListener() {
		// Only pulling from the top is enabled, so there is no load-more. Each refresh reloads the
		// whole list.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reply arrives as MY_STUDENT, whose handlers end the refresh animation.
				mUserNet.myStudents(trainerId);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies list position 0
				position = position - 1;
				// For example, a tap on the first student arrives as position 1 and becomes index
				// 0. A tap on the header arrives as 0, becomes -1, and is ignored.
				if (position >= 0) {
					selectPosition = position;
					Intent intent = new Intent(MyStudentListActivity.this, MyStudentDetailActivity.class);
					intent.putExtra("student", mStudentDTOs.get(position));
					// This request code matches the RESULT_DELETE_STUDENT case in
					// onActivityResult.
					startActivityForResult(intent,RESULT_DELETE_STUDENT);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		switch (requestCode) {
		case RequestCode.MY_STUDENT:
			// The refresh indicator stops before parsing, so it also stops when parsing throws.
			lv.onRefreshComplete();
			try {
				// If parsing fails, the exception is only printed, and the previous list and
				// adapter stay on screen.
				mStudentDTOs = JsonUtils.getList(bean.getData(), MyStudentDTO.class);
				adapter = new MyStudentListAdapter(this, mStudentDTOs);
				lv.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case RequestCode.CLEAR_MY_STUDENT:
			// These checks cover a clear that succeeds before any list has loaded; in that case
			// only the toast is shown.
			if (mStudentDTOs != null && adapter != null) {
				mStudentDTOs.clear();
				adapter.notifyDataSetChanged();
			}
			ToastUtil.showToast(getApplicationContext(), bean.getMsg());
		// Case CLEAR_MY_STUDENT has no break and falls through to default. Either way the loading
		// dialog is dismissed below for every code.
		default:
			break;
		}
		LoadingFragment.dismiss(getSupportFragmentManager());
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
		case RequestCode.MY_STUDENT:
			lv.onRefreshComplete();
		// Case MY_STUDENT falls through to here, so both the list load and the clear share this
		// error toast and the dismiss.
		case RequestCode.CLEAR_MY_STUDENT:
			// Without a response bean, the library's error text is shown; otherwise the server's
			// message is shown.
			if (error.getBean() == null) {
				ToastUtil.showToast(this, error.getErrorMsg());
			} else {
				XYResponseBean bean = (XYResponseBean) error.getBean();
				ToastUtil.showToast(this, bean.getMsg());
			}
			LoadingFragment.dismiss(getSupportFragmentManager());
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_DELETE_STUDENT:
			if (resultCode == RESULT_DELETE_STUDENT) {
				// The size check skips removal when selectPosition is out of range. For example,
				// after clear-all the list has size 0, so nothing is removed.
				if (mStudentDTOs != null&&mStudentDTOs.size()>selectPosition) {
					mStudentDTOs.remove(selectPosition);
					adapter.notifyDataSetChanged();
				}
			}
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
		dialog.dismiss();
		// The loading dialog is closed by whichever CLEAR_MY_STUDENT callback arrives.
		LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
		// Clear-all uses request code CLEAR_MY_STUDENT, handled in onSuccess and onError above.
		mUserNet.clearMyStudent(Utils.getUserId(getApplicationContext()));
	}
}
