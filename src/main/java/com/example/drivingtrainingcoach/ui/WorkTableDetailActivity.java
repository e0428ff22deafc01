/*
 * Loads one training period by its "periodId" extra and shows its date and time, course, subject,
 * a detail list and a check-in countdown. Handler message 1 ticks once a second and subtracts 1000
 * ms from the period's countdownTime. The countdown ring is visible only while the remaining time
 * is under CRITICAL_TIME. The first tick is sent only after the period has loaded, because the
 * handler reads mTrainerDayToDoDTO. A SCHEDULE_TRAIN success and onDestroy both remove pending
 * ticks.
 */
package com.example.drivingtrainingcoach.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.DateUtil;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.adapter.WorkTableDetailAdapter;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;
import com.example.drivingtrainingcoach.net.RequestCode;
import com.example.drivingtrainingcoach.net.model.WorkTableNet;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.widget.RoundProgressBar;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * 日课程表详情界面
 */
public class WorkTableDetailActivity extends BaseFragmentActivity implements UIDataListener<XYResponseBean> {
	private TitleBar mTitleBar;
	private ListView mLv;
	private WorkTableDetailAdapter mTableDetailAdapter;
	private WorkTableNet mWorkTableNet;
	private TextView mTvTimeBucket;
	private TextView mTvCourseName;
	private TextView mTvSubjectName;
	private TrainerDayToDoDTO mTrainerDayToDoDTO;//课程基本信息
	private String mPeriodId;
	/**
	 * 3 × 60 × 1000 + 1000 = 181000 ms; the ring shows only while the remaining time is below
	 * this.
	 */
	private static final long CRITICAL_TIME = 3*60*1000+1000;
	private RoundProgressBar mProgressBar;
	private LinearLayout mLayoutDownTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worktable_detail);
		initView();
		mWorkTableNet = new WorkTableNet(this, this);
		mPeriodId = getIntent().getStringExtra("periodId");
		LoadingFragment.showLodingDialog(getSupportFragmentManager(), getResources());
		// Request code PERIOD_DETAIL loads the period details for the periodId given by
		// WorkListActivity.
		mWorkTableNet.periodDetail(mPeriodId);
	}

	private void initView(){
		initTitleBar();
		mLv = (ListView) findViewById(R.id.lv);
		mTvTimeBucket = (TextView) findViewById(R.id.tv_time_bucket);
		mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
		mTvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
		mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		mLayoutDownTime = (LinearLayout) findViewById(R.id.layout_dowmtime);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("课程详情");
		mTitleBar.setEnableFinished(true);
	}

	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		switch (requestCode) {
		case RequestCode.PERIOD_DETAIL:
			// The loader is dismissed before parsing, so it closes even when the result is null.
			LoadingFragment.dismiss(getSupportFragmentManager());
			mTrainerDayToDoDTO = JsonUtils.resultData(bean.getData(), TrainerDayToDoDTO.class);
			if (mTrainerDayToDoDTO != null) {
				mTvTimeBucket.setText(DateUtil.formatTimeToString(mTrainerDayToDoDTO.getCalendarDate(), "yyyy-MM-dd")
						+"\n" + mTrainerDayToDoDTO.getTimeDesc());
				mTvCourseName.setText(mTrainerDayToDoDTO.getCourseName());
				mTvSubjectName.setText(mTrainerDayToDoDTO.getSubjectName());
				mTableDetailAdapter = new WorkTableDetailAdapter(WorkTableDetailActivity.this, mTrainerDayToDoDTO,2);
				mLv.setAdapter(mTableDetailAdapter);
				// The countdown starts hidden; the first tick decides whether to show it.
				mLayoutDownTime.setVisibility(View.INVISIBLE);
				// Sends the first tick at once, without the one-second delay.
				handler.sendEmptyMessage(1);
				mTrainerDayToDoDTO.getStatus();
			}
			break;
		case RequestCode.SCHEDULE_TRAIN:
			// Request SCHEDULE_TRAIN stops the ticking, zeroes the countdown and hides the check-in
			// countdown.
			handler.removeMessages(1);
			mTrainerDayToDoDTO.setCountdownTime(0L);
			mLayoutDownTime.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Built without a Looper argument, it binds to the thread that creates the activity, so
	 * handleMessage runs where views may be changed.
	 */
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolean isNeedCountTime = false;
				long time = mTrainerDayToDoDTO.getCountdownTime();
				// Example: 181000 ms stays hidden and drops to 180000 ms; on the next tick that
				// value gives a ring progress of (181000 - 180000) / 1000 = 1.
				if (time>=CRITICAL_TIME) {//签到倒计时未开始
					isNeedCountTime = true;
					mTrainerDayToDoDTO.setCountdownTime(time-1000);
					mLayoutDownTime.setVisibility(View.INVISIBLE);
				}else if (time>0 && time<CRITICAL_TIME) {//此时可以签到
					// Progress counts elapsed seconds of the window; for example, 61000 ms
					// remaining gives (181000 - 61000) / 1000 = 120.
					mProgressBar.setProgress(((int) (CRITICAL_TIME-time)/1000), DateUtil.formatTimeToString(time, "mm:ss"));
					mLayoutDownTime.setVisibility(View.VISIBLE);
					isNeedCountTime = true;
					mTrainerDayToDoDTO.setCountdownTime(time-1000);
				}else{
					// Zero or negative time hides the ring, and no further tick is scheduled.
					mLayoutDownTime.setVisibility(View.INVISIBLE);
				}
				if (isNeedCountTime) {
					// The remaining time falls by 1000 per delivered tick rather than by measured
					// elapsed time.
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the tick loop, which would otherwise keep running for the closed screen.
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		switch (requestCode) {
		case RequestCode.PERIOD_DETAIL:
			// Only the loader is closed; no message is shown, and the detail views stay empty.
			LoadingFragment.dismiss(getSupportFragmentManager());
			break;

		default:
			break;
		}
	}
}
