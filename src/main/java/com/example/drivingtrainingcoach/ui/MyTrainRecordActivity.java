/*
 * Shows a coach's training records as a paged list filtered by course, subject and date range,
 * with total training hours. The course popup, the subject radio group and the date picker
 * activity each store a pending choice. A tap on the search icon copies those choices into the
 * mSel fields, and every query reads only those fields, including the initial load and each pull
 * for more. WorkTableNet sends the trainerRecord query and reports to onSuccess or onError. An
 * isMore flag in the reply decides whether the page is appended to the list or replaces it.
 */
package com.example.drivingtrainingcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.adapter.MyTrainRecordAdapter;
import com.example.drivingtrainingcoach.bean.CourseBean;
import com.example.drivingtrainingcoach.bean.MyRecordDTO;
import com.example.drivingtrainingcoach.bean.MyTrainerRecordDTO;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.WorkTableNet;
import com.example.drivingtrainingcoach.util.Constants;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.util.Utils;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.example.drivingtrainingcoach.widget.spinner.AbstractSpinerAdapter;
import com.example.drivingtrainingcoach.widget.spinner.SpinerPopWindow;
import com.example.drivingtrainingcoach.widget.spinner.SpinnerTextView;
import com.example.drivingtrainingcoach.widget.wheelview.SelectTimeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyTrainRecordActivity extends BaseFragmentActivity
		implements AbstractSpinerAdapter.IOnItemSelectListener, SpinnerTextView.OnSpinnerTextClickListener,
		UIDataListener<XYResponseBean>, View.OnClickListener {

	private PullToRefreshListView mLv;
	private TextView mTvNoData;

	private MyTrainRecordAdapter mAdapter;
	private ImageView mImgSearch;
	private RadioGroup mRGroupSubject;
	private RadioButton mRbtn0, mRbtn2, mRbtn3;
	/**
	 * Pending subject choice: 0 for rbtn_all, 1 for rbtn_two, 2 for rbtn_three. A search tap uses
	 * it as the index into Constants.SUBJECT_TYPES.
	 */
	private int mRadioCheckIndex = 0;
	/**
	 * Course id picked in the popup, empty until one is picked. Like mTimeStart and mTimeEnd, it
	 * takes effect only when a search tap copies it.
	 */
	private String selectedCourseId = "";
	private TextView mTvHour;
	private SpinnerTextView mSptvCoursename, mSptvDate;
	private SpinerPopWindow mSpinerPopWindow;
	private List<CourseBean> mCourseBeans;
	/**
	 * Serves both as the request code for the date picker and as the result code that
	 * onActivityResult accepts from it.
	 */
	private static final int RESULT_TIME_CODE = 1001;
	private String mTimeStart = "";
	private String mTimeEnd = "";
	private WorkTableNet mWorkNet;
	private TitleBar mTitleBar;
	/**
	 * Cleared by the first non-paged success, so the course popup is filled once, from that
	 * response.
	 */
	private boolean isFirst = true;
	private static final int pageSize = 10;
	private int page = 1;
	/**
	 * Filters committed by the last search tap. Because search() reads only these, a pull for the
	 * next page keeps the filters of the list on screen even if the controls have changed since.
	 */
	private String mSelTimeStart = "";
	private String mSelTimeEnd = "";
	private String mSelCourseId = "";
	private int mSelRadioIndex = 0;
	private MyRecordDTO myRecord;
	/**
	 * List the adapter is built on. A non-paged success replaces this reference with the server's
	 * list.
	 */
	private List<MyTrainerRecordDTO> myTrainerRecordDTOs = new ArrayList<MyTrainerRecordDTO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytrain_record);
		initView();
		mWorkNet = new WorkTableNet(this, this);
		// The dialog stays up until onSuccess or onError for TRAINER_RECORD dismisses it.
		LoadingFragment.showLodingDialog(getSupportFragmentManager(),
				getResources());

		// First load sends empty course, dates and subject, page 1 and isMore false, so the reply
		// replaces the list and fills the course popup.
		mWorkNet.trainerRecord(Utils.getUserId(getApplicationContext()), "", "",
				"", "", pageSize, page, false, null);
	}

	private void initView() {
		initTitleBar();
		mLv = (PullToRefreshListView) findViewById(R.id.lv_record);
		mTvNoData = (TextView) findViewById(R.id.tv_nodata);
		// Only a pull at the end of the list triggers a refresh, which loads the next page.
		mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mImgSearch = (ImageView) findViewById(R.id.img_search);
		mRGroupSubject = (RadioGroup) findViewById(R.id.rgroup_subject);
		mRbtn0 = (RadioButton) findViewById(R.id.rbtn_all);
		mRbtn2 = (RadioButton) findViewById(R.id.rbtn_two);
		mRbtn3 = (RadioButton) findViewById(R.id.rbtn_three);
		mTvHour = (TextView) findViewById(R.id.tv_hour);
		mSptvCoursename = (SpinnerTextView) findViewById(R.id.sptv_coursename);
		mSptvDate = (SpinnerTextView) findViewById(R.id.sptv_date);
		mSptvCoursename.setSpinnerTitle("课程名称：");
		mSptvDate.setSpinnerTitle("起止日期：");
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request is sent; a failed page steps it back. A
				// later search tap resets it to 1.
				page++;
				search(true);
			}
		});
		mRGroupSubject
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.rbtn_all:
							mRadioCheckIndex = 0;
							break;
						case R.id.rbtn_two:
							mRadioCheckIndex = 1;
							break;
						case R.id.rbtn_three:
							mRadioCheckIndex = 2;
							break;
						default:
							break;
						}
					}
				});
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setItemListener(this);
		mSptvCoursename.setOnSpinnerTextClickListener(this);
		mSptvDate.setOnSpinnerTextClickListener(this);
		mImgSearch.setOnClickListener(this);
		mAdapter = new MyTrainRecordAdapter(getApplicationContext(),
				myTrainerRecordDTOs);
		mLv.setAdapter(mAdapter);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("培训记录");
		mTitleBar.setEnableFinished(true);
	}

	private void showSpinWindow() {
		// The popup is made as wide as the course field and opens just below it.
		mSpinerPopWindow.setWidth(mSptvCoursename.getWidth());
		mSpinerPopWindow.showAsDropDown(mSptvCoursename);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_TIME_CODE:
			// Only a result whose code equals 1001 updates the range. Any other result, such as a
			// cancel, keeps the previous dates, and the intent data is read only in this branch.
			if (resultCode == RESULT_TIME_CODE) {
				mTimeStart = data.getStringExtra("start");
				mTimeEnd = data.getStringExtra("end");
				mSptvDate.setSpinnerValue(mTimeStart + "—" + mTimeEnd);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search:
			LoadingFragment.showLodingDialog(getSupportFragmentManager(),
					getResources());
			// Emptying the list and notifying the adapter removes the old rows while the new query
			// loads.
			if (myTrainerRecordDTOs != null) {
				myTrainerRecordDTOs.clear();
			}
			// The pending filters are committed before the page is reset to 1 and the query is
			// sent.
			mSelCourseId = selectedCourseId;
			mSelRadioIndex = mRadioCheckIndex;
			mSelTimeStart = mTimeStart;
			mSelTimeEnd = mTimeEnd;
			mAdapter.notifyDataSetChanged();
			page = 1;
			search(false);
			break;
		default:
			break;
		}
	}

	private void selectCourse(int pos) {
		// A course is set only when the server's course list is non-empty. The popup position is
		// used directly as the index into mCourseBeans.
		if (pos >= 0 && pos <= mSpinerPopWindow.getAdapter().getCount()) {
			if (mCourseBeans != null && !mCourseBeans.isEmpty()) {
				mSptvCoursename.setSpinnerValue(mCourseBeans.get(pos)
						.getCourseName());
				selectedCourseId = mCourseBeans.get(pos).getId();
			}
		}
	}

	@Override
	public void onItemClick(int pos) {
		selectCourse(pos);
	}

	@Override
	public void onSpinnerClick(SpinnerTextView v) {
		switch (v.getId()) {
		case R.id.sptv_coursename:
			showSpinWindow();
			break;
		case R.id.sptv_date:
			Intent intent = new Intent(getApplicationContext(),
					SelectTimeActivity.class);
			// The current range is passed so the picker can start from it.
			intent.putExtra("start", mTimeStart);
			intent.putExtra("end", mTimeEnd);
			startActivityForResult(intent, RESULT_TIME_CODE);
			break;
		default:
			break;
		}
	}

	private void search(boolean isMore) {
		// isMore is sent with the request, and onSuccess reads bean.isMore() to choose between
		// appending and replacing.
		mWorkNet.trainerRecord(Utils.getUserId(getApplicationContext()),
				mSelCourseId, mSelTimeStart, mSelTimeEnd,
				Constants.SUBJECT_TYPES[mSelRadioIndex], pageSize, page, isMore,
				null);
	}

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		switch (requestCode) {
		// TRAINER_RECORD is the request code of the training-record query in both callbacks.
		case RequestCode.TRAINER_RECORD:
			// The refresh indicator and loading dialog close on every success, before any parsing.
			mLv.onRefreshComplete();
			LoadingFragment.dismiss(getSupportFragmentManager());
			myRecord = JsonUtils.resultData(bean.getData(), MyRecordDTO.class);
			// A null parse result leaves the list and all views as they were.
			if (myRecord != null) {
				if (bean.isMore()) {

					// An empty page shows a toast and returns, leaving the list untouched.
					if (myRecord.getTrainerRecords().isEmpty()) {
						ToastUtil.showToast(getApplicationContext(),
								R.string.no_more_data);
						return;
					}
					mTvNoData.setVisibility(View.INVISIBLE);
					myTrainerRecordDTOs.addAll(myRecord.getTrainerRecords());
					mAdapter.notifyDataSetChanged();
				} else {
					// A full load replaces both the hours total and the list, and shows the
					// no-data text when the new list is empty.
					mTvHour.setText(myRecord.getTrainerTime());
					myTrainerRecordDTOs = myRecord.getTrainerRecords();
					if (isFirst) {
						isFirst = false;
						mCourseBeans = myRecord.getCourseNames();
						mSpinerPopWindow.refreshData(myRecord.getCourseNames(),
								0);
						// With exactly one course, its name is shown in the field at once.
						if (mCourseBeans.size() == 1) {
							mSptvCoursename.setSpinnerValue(mCourseBeans.get(0)
									.getCourseName());
						}
					}
					if (myTrainerRecordDTOs.isEmpty()) {
						mTvNoData.setVisibility(View.VISIBLE);
					} else {
						mTvNoData.setVisibility(View.INVISIBLE);
					}
					// When the adapter has no rows, a new adapter is built over the new list and
					// set on the view. Otherwise the existing adapter is only notified.
					if (mAdapter.getCount() == 0) {
						mAdapter = new MyTrainRecordAdapter(
								getApplicationContext(), myTrainerRecordDTOs);
						mLv.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}

				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
		case RequestCode.TRAINER_RECORD:
			mLv.onRefreshComplete();
			// A failed next page is asked for again on the next pull.
			if (page > 1) {
				page--;
			}
			
			// The server's message is shown when the error carries a response bean; otherwise the
			// error's own message is shown.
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
}
