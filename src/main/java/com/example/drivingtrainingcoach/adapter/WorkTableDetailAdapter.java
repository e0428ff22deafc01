/*
 * Shows one list row per appointment in a single trainer time period. Each row combines the
 * student's own data with data shared by the whole period: address, school, subject and course
 * type. All of it comes from the one TrainerDayToDoDTO given to the constructor. getCount and
 * getItem read the appointment list captured at construction. getView hands off to getOneView,
 * which inflates a row or reuses a recycled one and keeps its child views in a Holder stored as
 * the view's tag. The from flag picks the row background, and each row's call button starts a dial
 * intent for the student's number.
 */
package com.example.drivingtrainingcoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;
import com.easier.library.util.DateUtil;
import com.example.drivingtrainingcoach.bean.AppointmentDTO;
import com.example.drivingtrainingcoach.bean.StudentSimpleDTO;
import com.example.drivingtrainingcoach.bean.TrainerDayToDoDTO;

import java.util.List;

/**
 * 课表详情
 */
public class WorkTableDetailAdapter extends BaseAdapter {

	/**
	 * The same list object that the DTO held at construction. If setAppointments later gives the
	 * DTO a new list, this adapter keeps showing the old one.
	 */
	private List<AppointmentDTO> list;
	private Context mContext;
	private int  mFrom = 1;   // 为 1 时条目背景为白色, 否则透明
	private TrainerDayToDoDTO mTrainerDayToDoDTO;

	/**
	 * trainerDayToDoDTO must not be null, because its appointments are read here. A null
	 * appointment list is allowed and gives zero rows.
	 */
	public WorkTableDetailAdapter(Context mContext,TrainerDayToDoDTO trainerDayToDoDTO,int from) {
		this.mContext = mContext;
		mFrom = from;
		this.mTrainerDayToDoDTO= trainerDayToDoDTO;
		list = mTrainerDayToDoDTO.getAppointments();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the widget shows no rows.
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list. Otherwise position must be in range, or
		// List.get throws IndexOutOfBoundsException.
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when appointments are added or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		return getOneView(position, cv, parent);
	}
	
	private View getOneView(int position, View cv, ViewGroup parent){
		Holder holder = null;
		// A new row is inflated with a null parent and gets a Holder of its child views. A
		// recycled row reuses its Holder and skips every findViewById call.
		if (cv == null) {
			holder = new Holder(); 
			cv = LayoutInflater.from(mContext).inflate(R.layout.item_work_one_detail,null);
			holder.tvStuName = (TextView) cv.findViewById(R.id.tv_stu_name);
			holder.tvStuTell = (TextView) cv.findViewById(R.id.tv_stu_tel);
			holder.tvCall = (TextView) cv.findViewById(R.id.tv_call);
			holder.tvStuGender = (TextView) cv.findViewById(R.id.tv_stu_gender);
			holder.tvCreateDate = (TextView) cv.findViewById(R.id.tv_create_date);
			holder.tvSchoolName = (TextView) cv.findViewById(R.id.tv_school_name);
			holder.tvCost = (TextView) cv.findViewById(R.id.tv_cost);
			holder.tvAddress = (TextView) cv.findViewById(R.id.tv_address);
			holder.layoutItem = (LinearLayout) cv.findViewById(R.id.layout_item);
			cv.setTag(holder);
		} else {
			holder = (Holder) cv.getTag();
		}
		AppointmentDTO appointmentDTO = list.get(position);
		// The student must not be null: its name, phone and sex are read below without a check.
		final StudentSimpleDTO dto = appointmentDTO.getStudent();
		// The background is set in both branches on every bind, so a recycled row's colour is
		// always decided here.
		if (mFrom==1) {
			holder.layoutItem.setBackgroundColor(Color.WHITE);
		}else {
			holder.layoutItem.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.tvStuName.setText(dto.getName());
		holder.tvStuTell.setText(dto.getTell());
		holder.tvStuGender.setText(dto.getSexStr());
		holder.tvAddress.setText(mTrainerDayToDoDTO.getTrainAddress());
		// The course type chooses the cost text. 0 gives the subject name, costTime and 预约次数; 1
		// gives the subject name, costTime and 课时; any other value gives costPrice and 元/时. For
		// example, type 1 with costTime "2" shows "<subject name> 2课时". A null costTime prints as
		// "null" through string concatenation.
		if(mTrainerDayToDoDTO.getCourseType() == 0){
			holder.tvCost.setText(mTrainerDayToDoDTO.getSubjectName()+" "+appointmentDTO.getCostTime()+"次预约次数");
		}else if(mTrainerDayToDoDTO.getCourseType()  == 1){
			holder.tvCost.setText(mTrainerDayToDoDTO.getSubjectName()+" "+appointmentDTO.getCostTime()+"课时");
		}else{
			holder.tvCost.setText(appointmentDTO.getCostPrice()+"元/时");
		}
		// Formats the long createTime as year-month-day hours:minutes:seconds.
		holder.tvCreateDate.setText(DateUtil.formatTimeToString(appointmentDTO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		holder.tvSchoolName.setText(mTrainerDayToDoDTO.getSchoolName());
		// The button is hidden for a null or whitespace-only number. Visibility is set in both
		// branches because a recycled row may still be hidden from an earlier bind.
		if (dto.getTell() == null || dto.getTell().trim().equals("")) {
			holder.tvCall.setVisibility(View.GONE);
		}else {
			holder.tvCall.setVisibility(View.VISIBLE);
		}
		// A new listener is set on each bind and replaces the old one, so the captured final dto
		// always belongs to the row now shown.
		holder.tvCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The raw phone string is appended to "tel:", and the call activity is started
				// from the adapter's context.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+dto.getTell()));
				mContext.startActivity(intent);
				}
		});
		return cv;
	}
	
	class Holder {
		private TextView tvStuName,tvStuTell,tvStuGender,tvCall,tvCreateDate,tvSchoolName,tvCost,tvAddress;
		private LinearLayout layoutItem;
	}
}
