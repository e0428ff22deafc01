package com.example.drivingtrainingcoach.bean;

/**
 * A day of the month that has lessons; CalendarView marks it.
 */
public class CalendarBean {

	/**
	 * 日期（当天零点的毫秒数）
	 */
	private long calendarDate;

	/**
	 * Only the day matters: CalendarView formats this as yyyy-MM-dd in local time.
	 */
	public long getCalendarDate() {
		return calendarDate;
	}
}
