/*
 * Shows a month calendar of the coach's schedule, marking the days that have work, and opens that
 * day's work list when a date is tapped. The calendar starts on today. The left and right arrows
 * step it one month back or forward and update the year-month header. Every month shown, the first
 * included, is requested from WorkTableNet through schedule, which shows a loading dialog first.
 * Answers come back to onSuccess, which marks the returned days on the calendar, or to onError;
 * both hide the dialog.
 */
package com.example.drivingtrainingcoach.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easier.drivingtraining.coach.R;
import com.easier.library.net.base.ResponseError;
import com.easier.library.net.base.UIDataListener;
import com.easier.library.net.xy.XYResponseBean;
import com.easier.library.util.DateUtil;
import com.easier.library.util.JsonUtils;
import com.example.drivingtrainingcoach.bean.CalendarBean;
import com.example.drivingtrainingcoach.net.model.WorkTableNet;
import com.example.drivingtrainingcoach.ui.WorkListActivity;
import com.example.drivingtrainingcoach.util.LoadingFragment;
import com.example.drivingtrainingcoach.widget.CalendarView;
import com.example.drivingtrainingcoach.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkTableFragment extends Fragment implements CalendarView.OnMonthChangedListener, UIDataListener<XYResponseBean>{
	

	private CalendarView calendar;
	private TitleBar mTitleBar;
	private ImageView calendarLeft;
	private TextView calendarCenter;
	private ImageView calendarRight;
	/**
	 * yyyy-MM-dd pattern, used for the starting date, the toasts and the date sent to the work
	 * list.
	 */
	private SimpleDateFormat format;
	private WorkTableNet mWorkTableNet;
	/**
	 * Schedule days from the last successful month response, replaced whole each time.
	 */
	private List<CalendarBean> list;
	private String mTrainerId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=View.inflate(getActivity(), R.layout.fragment_calendar, null);
		initView(view);
		// The whole view fades in while the popup part slides in from the bottom.
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
		LinearLayout ll_popup=(LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.push_bottom_in_1));
		mWorkTableNet = new WorkTableNet(getActivity(), this);
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coach", Activity.MODE_PRIVATE);
		mTrainerId = sharedPreferences.getString("userId", "0");
		// The first request is for the current month in yyyy-MM form, the month the calendar is
		// initialised with.
		schedule(mTrainerId, DateUtil.formatTimeToString(System.currentTimeMillis(), "yyyy-MM"));
		return view;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void initView(View view) {
		list = new ArrayList<CalendarBean>();
		mTitleBar=(TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setLeftVisibility(View.INVISIBLE);
		mTitleBar.setTitleText("工作台");
		format=new SimpleDateFormat("yyyy-MM-dd");
		 calendar=(CalendarView) view.findViewById(R.id.calendar);
	        calendar.setOnMonthChangedListener(this);
	        // With single selection on, a tap takes the one-date toast branch below.
	        calendar.setSelectMore(false); //单选
	        calendarLeft=(ImageView) view.findViewById(R.id.calendarLeft);
	        calendarCenter=(TextView) view.findViewById(R.id.calendarCenter);
	        calendarRight=(ImageView) view.findViewById(R.id.calendarRight);
	        //初始化
	        try {
	            // The calendar starts at today, so the header text and the first month request
	            // name the same month.
	            Date date=format.parse(format.format(new Date()));
	            // Formatting and then parsing with the same pattern drops the time of day, so the
	            // calendar is given today at midnight.
	            calendar.setCalendarData(date);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        //获取日历中年月
	        String[] ya=calendar.getYearAndmonth().split("-");
	        // Only the first two dash-separated fields of the calendar's text are shown; a value
	        // with three fields keeps its first two.
	        calendarCenter.setText(ya[0] + "-" + ya[1]);
	        
	        // The arrows do what the OnLastMonth and OnNextMonth callbacks do: move the month and
	        // request its schedule data.
	        calendarLeft.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                
	                //点击上一月 同样返回了年月
	                OnLastMonth();
	            }
	        });
	        calendarRight.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                //点击下一月 同样返回了年月
	                OnNextMonth();
	            }
	        });
	        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
				
				@Override
				public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
	                    Date downDate) {
	                // The range toast runs only when multi-select is on, and initView turns it
	                // off.
	                if(calendar.isSelectMore()){
	                	
	                	Toast.makeText(getActivity(), format.format(selectedStartDate)+"到"+format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
	            	}else{
	            		Toast.makeText(getActivity(), format.format(downDate),Toast.LENGTH_SHORT).show();
	            	}
					Intent intent = new Intent(getActivity(), WorkListActivity.class);
					// The tapped date, not the selection range, is passed under the key date.
					String date = format.format(downDate);
					intent.putExtra("date", date);
					startActivity(intent);
				}
			});
	}

	@Override
	public void OnLastMonth() {
        // clickLeftMonth moves the calendar back one month and returns its text; only the first
        // two dash-separated fields are kept for the header and the request.
        String text = calendar.clickLeftMonth() ;
        String []ya= text.split("-");
        String yearMonth = ya[0] + "-" + ya[1];
        calendarCenter.setText(yearMonth);
        schedule(mTrainerId, yearMonth);
	}

	@Override
	public void OnNextMonth() {
		// Same steps as OnLastMonth, one month forward.
		String text = calendar.clickRightMonth() ;
        String []ya= text.split("-");
        String yearMonth = ya[0] + "-" + ya[1];
        calendarCenter.setText(yearMonth);
        schedule(mTrainerId, yearMonth);
	}
	@Override
	public void onSuccess(XYResponseBean bean, int requestCode) {
		// The dialog is hidden before parsing, so it goes even if parsing throws.
		LoadingFragment.dismiss(getFragmentManager());
		try {
			// The days field is read out of the data. On any exception the calendar keeps the
			// marks it had.
			String result = JsonUtils.readjsonString("days", bean.getData());
			 list = JsonUtils.getList(result, CalendarBean.class);
			 calendar.setScheduleDateList(list);
			 // Redraws the calendar so the new schedule marks appear.
			 calendar.invalidate();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onError(ResponseError error, int requestCode) {
		// A failure only hides the dialog; the calendar keeps whatever marks it had and no message
		// is shown.
		LoadingFragment.dismiss(getFragmentManager());
		
	}

	/**
	 * 获取指定月份已排课日期数据
	 */
	private void schedule(String trainerId,String month) {
		// Every month request shows the dialog first; onSuccess and onError both dismiss it.
		LoadingFragment.showLodingDialog(getFragmentManager(), getResources());
		// The month goes out as the year-month text the callers build.
		mWorkTableNet.monthDetail(mTrainerId, month);
	}

	
}
