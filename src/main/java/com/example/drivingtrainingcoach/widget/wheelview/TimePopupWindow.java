/*
 * Shows a full-width date picker inflated from widget_time_popup. The overload of showAtLocation
 * that takes a Date first loads that day into the picker. The submit button builds a Date for the
 * picked day, hands it to the listener set with setOnTimeSelectListener, and then dismisses the
 * popup.
 */
package com.example.drivingtrainingcoach.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.easier.drivingtraining.coach.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker popup; "确定" reports the picked day (at 00:00) and closes it.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private DatePicker mDatePicker;
	private OnTimeSelectListener mTimeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.widget_time_popup, null);
		mDatePicker = (DatePicker) view.findViewById(R.id.widget_date_picker);
		view.findViewById(R.id.widget_btn_time_submit).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH and DatePicker months both count from 0, so the value passes through
		// unchanged: a date in March gives 2 on both sides.
		mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mTimeSelectListener = listener;
	}

	/**
	 * The picker is set before the popup shows, so it opens on that day. date must not be null,
	 * because Calendar.setTime reads it.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		// getInstance starts at the current time. clear() zeroes every field, so the Date handed
		// on is the picked day at 00:00:00.000 in the default time zone.
		c.clear();
		c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		if (mTimeSelectListener != null) {
			mTimeSelectListener.onTimeSelect(c.getTime());
		}
		// The listener gets the date before the popup closes. If no listener is set, the popup
		// only closes.
		dismiss();
	}
}
