/*
 * Serializable schedule for one day: a calendar date as a long, the trainer time periods as
 * TrainerDayToDoDTO objects and an appointment count. appointmentNum is a separate field and is
 * not computed from periods.
 */
package com.example.drivingtrainingcoach.bean;

import java.io.Serializable;
import java.util.List;

public class WorkTableDto implements Serializable{

	/**
	 * Keeping this value fixed lets instances serialized before a compatible field change still
	 * deserialize.
	 */
	private static final long serialVersionUID = 3022896105211340029L;

	/**
	 *	日期
	 */
	private long calendarDate;
	/**
	 *	各个时间段上的课程安排列表
	 */
	private List<TrainerDayToDoDTO> periods;
	/**
	 * 预约列表的数量
	 */
	private int appointmentNum;
	public long getCalendarDate() {
		return calendarDate;
	}
	public void setCalendarDate(long calendarDate) {
		this.calendarDate = calendarDate;
	}
	public int getAppointmentNum() {
		return appointmentNum;
	}
	public void setAppointmentNum(int appointmentNum) {
		this.appointmentNum = appointmentNum;
	}
	/**
	 * Null until set. The list is returned as the same object, with no copying.
	 */
	public List<TrainerDayToDoDTO> getPeriods() {
		return periods;
	}
	public void setPeriods(List<TrainerDayToDoDTO> periods) {
		this.periods = periods;
	}
	
	
	
}
