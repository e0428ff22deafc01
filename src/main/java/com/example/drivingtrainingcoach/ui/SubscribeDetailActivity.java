/*
 * Shows the details of one booked lesson. The intent carries a serialized TrainerDayToDoDTO as
 * "course" and an index as "position", and onCreate selects that entry from its appointment list
 * before building the views. The text views combine student and appointment fields with fields of
 * the day's lesson.
 */
package com.example.drivingtrainingcoach.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.DateUtil;
import com.example.drivingtrainingcoach.BaseFragmentActivity;
import com.example.drivingtrainingcoach.bean.AppointmentDTO;
import com.example.drivingtrainingcoach.bean.StudentSimpleDTO;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;
import com.example.drivingtrainingcoach.widget.TitleBar;

/**
 * 约课详情
 * 
 */
public class SubscribeDetailActivity extends BaseFragmentActivity {

	private TitleBar mTitleBar;
	private TextView mTvStuName, mTvStuTell, mTvAddress, mTvCost,
			mTvCourseName, mTvCreateDate, mTvSchoolName, mTvStuGender,
			mTvSubject, mTvTimeBucket;
	private int position;
	private TrainerDayToDoDTO mTrainerDayToDoDTO;
	private AppointmentDTO mAppointmentDTO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_detail);
		// Defaults to 0, and it must index an existing entry in the appointment list.
		position = getIntent().getIntExtra("position", 0);
		// The "course" extra must be present, because the next line dereferences it.
		mTrainerDayToDoDTO = (TrainerDayToDoDTO) getIntent()
				.getSerializableExtra("course");
		mAppointmentDTO = mTrainerDayToDoDTO.getAppointments().get(position);
		initView();
	}

	private void initView() {
		initTitleBar();
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvCost = (TextView) findViewById(R.id.tv_cost);
		mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
		mTvCreateDate = (TextView) findViewById(R.id.tv_create_date);
		mTvSchoolName = (TextView) findViewById(R.id.tv_school_name);
		mTvStuGender = (TextView) findViewById(R.id.tv_stu_gender);
		mTvStuName = (TextView) findViewById(R.id.tv_stu_name);
		mTvStuTell = (TextView) findViewById(R.id.tv_stu_tell);
		mTvSubject = (TextView) findViewById(R.id.tv_subject);
		mTvTimeBucket = (TextView) findViewById(R.id.tv_time_bucket);

		StudentSimpleDTO mStudentDTO = null;
		// The fields are filled only when the appointment has a student; otherwise every view
		// keeps its layout text.
		if ((mStudentDTO = mAppointmentDTO.getStudent()) != null) {
			mTvStuName.setText(mAppointmentDTO.getStudent().getName());
			mTvStuTell.setText(mStudentDTO.getTell());
			// Address, course name, school, subject and time slot come from the day's lesson,
			// which all of its appointments share.
			mTvAddress.setText(mTrainerDayToDoDTO.getTrainAddress());
			mTvCost.setText(mAppointmentDTO.getCostPrice());
			mTvCourseName.setText(mTrainerDayToDoDTO.getCourseName());
			// Formats the creation time as, for example, "2000-01-31 14:05:09".
			mTvCreateDate.setText(DateUtil.formatTimeToString(
					mAppointmentDTO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			mTvSchoolName.setText(mTrainerDayToDoDTO.getSchoolName());
			mTvSubject.setText(mTrainerDayToDoDTO.getSubjectName());
			mTvStuGender.setText(mStudentDTO.getSexStr());
			mTvTimeBucket.setText(mTrainerDayToDoDTO.getTimeDesc());
		}

	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleText("约课详情");
		mTitleBar.setEnableFinished(true);

	}

}
