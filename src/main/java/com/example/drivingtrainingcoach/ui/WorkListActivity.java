/*
 * Shows one coach's schedule for a single day and lets the user step back or forward by a day. The
 * day starts from a "date" extra in yyyy-MM-dd form. mDate, sent with the trainer id to
 * WorkTableNet.dayDetail, and mDateValue, used for day arithmetic, are kept in step. Replies
 * return through onSuccess and onError as the UIDataListener, and onSuccess fills the list through
 * selectWorkTableByDate. Tapping a period opens either the student list or that period's detail.
 */
package com.example.drivingtrainingcoach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.DateUtil;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.adapter.WorkTableAdapter;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;
import com.example.drivingtrainingcoach.bean.WorkTableDto;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.WorkTableNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.util.ToastUtil;
import com.example.drivingtrainingcoach.widget.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日课程表界面
 */
public class WorkListActivity extends BaseFragmentActivity implements UIDataListener<XYResponseBean>,View.OnClickListener{

	private TitleBar mTitleBar;
	private PullToRefreshListView lv;
	private WorkTableAdapter adapter;
	private TextView tvDate;
	private TextView tvNoData;
	private ImageView mImgbtnLeft;
	private ImageView mImgbtnRight;
	/**
	 * Backs the adapter; selectWorkTableByDate replaces it with the periods of each successful
	 * load.
	 */
	private List<TrainerDayToDoDTO> mTrainerDayToDoDTOs = new ArrayList<>();
	private WorkTableNet mWorkTableNet;
	private WorkTableDto mWorkTableDto;
	private String trainerId;

	/**
	 * Millisecond value of the shown day, used only to step days; mDate is always reformatted from
	 * it.
	 */
	private long mDateValue;
	/**
	 * Number of days each arrow moves.
	 */
	private static final int DateCount = 1;
	private String mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_list);
		mDate = getIntent().getStringExtra("date");
		// mDate must be in yyyy-MM-dd form for this parse, the weekday label and the day steps to
		// agree.
		mDateValue = DateUtil.formatTimeToLong(mDate, "yyyy-MM-dd");
		initView();
		// setListener attaches to views that initView looks up, so it must run after it.
		setListener();
		initData();
	}

	private void initData() {
		mWorkTableNet = new WorkTableNet(this, this);
		LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
		// Falls back to "0" when no userId is stored, and that value is still sent as the trainer
		// id.
		trainerId = getSharedPreferences("coach", MODE_PRIVATE).getString("userId", "0");
		mWorkTableNet.dayDetail(trainerId, mDate);
	}

	private void initView() {
		initTitleBar();
		tvNoData = (TextView) findViewById(R.id.tv_nodata);
		lv = (PullToRefreshListView) findViewById(R.id.lv_work_table);
		tvDate = (TextView) findViewById(R.id.tv_date);
		mImgbtnLeft = (ImageView) findViewById(R.id.imb_Left);
		mImgbtnRight = (ImageView) findViewById(R.id.imb_Right);
		tvNoData.setText("今天未排课，请好好休息~");
		tvDate.setText(mDate+"\n"+DateUtil.getWeekdayByString(mDate, "yyyy-MM-dd"));
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("工作安排");
		mTitleBar.setEnableFinished(true);
	}

	private void setListener(){
		mImgbtnLeft.setOnClickListener(this);
		mImgbtnRight.setOnClickListener(this);
		// Only pulling from the top is enabled, and it reloads the same mDate.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mWorkTableNet.dayDetail(trainerId, mDate);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Positions are shifted by one, so position 1 is the first period and position 0
				// is ignored.
				if (position - 1 >= 0) {
					if (mTrainerDayToDoDTOs.get(position - 1).getStudentCount() == 0) {// 0没有学员 跳转到学员列表
						intent = new Intent(WorkListActivity.this,MyStudentListActivity.class);
					}else{// 有学员 跳转到 详情
						intent = new Intent(WorkListActivity.this,WorkTableDetailActivity.class);
						intent.putExtra("periodId", mTrainerDayToDoDTOs.get(position - 1).getPeriodId());
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		// The refresh indicator is stopped before parsing, so a parse failure still ends it.
		lv.onRefreshComplete();
		try {
			mWorkTableDto = JsonUtils.resultData(bean.getData(), WorkTableDto.class);
			selectWorkTableByDate(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoadingFragment.dismiss(getSupportFragmentManager());
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
		// Only request code DAY_DETAIL, the day-detail request, is handled; other errors leave the
		// loading dialog shown.
		case RequestCode.DAY_DETAIL:
			lv.onRefreshComplete();
			// Without a response bean the library's error text is shown; otherwise the server's
			// message from the bean is shown.
			if (error.getBean() == null) {
				ToastUtil.showToast(this, error.getErrorMsg());
			}else{
				XYResponseBean bean = (XYResponseBean) error.getBean();
				ToastUtil.showToast(this, bean.getMsg());
			}
			LoadingFragment.dismiss(getSupportFragmentManager());
			break;

		default:
			break;
		}
	}

	/**
	 * 显示当前日期的课程列表
	 * @param i 未使用
	 */
	private void selectWorkTableByDate(int i) {
		// A null result leaves the list and the no-data label unchanged.
		if(mWorkTableDto == null)
			return;
		if(mTrainerDayToDoDTOs != null){
			mTrainerDayToDoDTOs.clear();
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		// Replaces the list reference instead of filling it, so an existing adapter may still
		// point at the old cleared list, and is told so old rows go even when none are left. A
		// new adapter is built only when the old one is null or empty.
		mTrainerDayToDoDTOs = mWorkTableDto.getPeriods();
		if(mTrainerDayToDoDTOs != null && !mTrainerDayToDoDTOs.isEmpty()){
			tvNoData.setVisibility(View.INVISIBLE);
			if (adapter == null || adapter.getCount() == 0 ) {
				adapter = new WorkTableAdapter(this, mTrainerDayToDoDTOs,2);
				lv.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}else{
			tvNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calendar.add rolls over month and year ends, so adding -1 to the first of a month gives the
	 * last day of the previous month.
	 */
	private static long addDays(long time, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_Left:
			// Rows are cleared before the request, so the previous day's periods are not shown
			// under the new date while it loads.
			LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
			if (mTrainerDayToDoDTOs != null) {
				mTrainerDayToDoDTOs.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Steps by calendar days, so a daylight-saving change cannot shift the shown day.
			mDateValue = addDays(mDateValue, -DateCount);
			// Reformatting keeps mDate in step with mDateValue; both the label and the request use
			// the new value.
			mDate = DateUtil.formatTimeToString(mDateValue, "yyyy-MM-dd");
			tvDate.setText(mDate+"\n"+DateUtil.getWeekdayByString(mDate, "yyyy-MM-dd"));
			mWorkTableNet.dayDetail(trainerId, mDate);
			break;
		case R.id.imb_Right:
			LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
			if (mTrainerDayToDoDTOs != null) {
				mTrainerDayToDoDTOs.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Same as the left arrow, one day forward.
			mDateValue = addDays(mDateValue, DateCount);
			mDate = DateUtil.formatTimeToString(mDateValue, "yyyy-MM-dd");
			tvDate.setText(mDate+"\n"+DateUtil.getWeekdayByString(mDate, "yyyy-MM-dd"));
			mWorkTableNet.dayDetail(trainerId, mDate);
			break;
			
		default:
			break;
		}
	}
	
}
