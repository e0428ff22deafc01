/*
 * Serializable description of one trainer time period in a day. It holds the period's id, status,
 * countdown and booked appointments, along with its calendar date, start and end strings, course,
 * school, subject, meeting address, a flag and a student count. getSubjectName is the only
 * accessor that computes anything: it turns subjectType into an index into
 * Constants.SUBJECT_NAMES. WorkTableDetailAdapter reads this object once per row for the data
 * shared by all students in the period.
 */
package com.example.drivingtrainingcoach.bean;

import com.example.drivingtrainingcoach.util.Constants;

import java.io.Serializable;
import java.util.List;

public class TrainerDayToDoDTO implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 教练某时段ID
	 */
	private String periodId;
	/**
	 * 教练某时段的状态
	 */
	private int status;
	/**
	 * 距离开始教练时间
	 */
	private Long countdownTime;
	/**
	 * 该时段下所有的预约学员
	 */
	private List<AppointmentDTO> appointments;

	/**
	 * 日历时间
	 */
	private long calendarDate;
	/**
	 * 开课时间
	 */
	private String beginFull;
	/**
	 * 结束时间
	 */
	private String endFull;
	/**
	 * 时段描述
	 */
	private String timeDesc;
	/**
	 * 课程名称
	 */
	private String courseName;
	/**
	 * 课程类型
	 */
	private int courseType;
	/**
	 * 驾校名称
	 */
	private String schoolName;
	/**
	 * 训练科目
	 */
	private int subjectType;
	/**
	 * 训练集合点
	 */
	private String trainAddress;
	/**
	 * 有消息记录时始终是true
	 */
	private Boolean presentFlag;
	/**
	 * 学员数量
	 */
	private int studentCount;

	
	public String getPeriodId() {
		return periodId;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}

	/**
	 * The boxed Long is null until set. Unboxing it into a long then throws NullPointerException.
	 */
	public Long getCountdownTime() {
		return countdownTime;
	}

	public void setCountdownTime(Long countdownTime) {
		this.countdownTime = countdownTime;
	}

	public String getTimeDesc() {
		return timeDesc;
	}

	public void setTimeDesc(String timeDesc) {
		this.timeDesc = timeDesc;
	}

	/**
	 * A boxed Boolean that is null until set, so unboxing it can throw NullPointerException.
	 */
	public Boolean getPresentFlag() {
		return presentFlag;
	}

	public void setPresentFlag(Boolean presentFlag) {
		this.presentFlag = presentFlag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCalendarDate() {
		return calendarDate;
	}

	public void setCalendarDate(long calendarDate) {
		this.calendarDate = calendarDate;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * WorkTableDetailAdapter treats 0 as counted appointments, 1 as class hours and any other
	 * value as an hourly price.
	 */
	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	/**
	 * Maps subjectType 0 to index 0, 2 to index 1 and 3 to index 2. For example, subjectType 3
	 * returns SUBJECT_NAMES[2].
	 */
	public String getSubjectName() {
		int index = 0;
		// The switch has no default case, so any other subjectType, including 1, keeps index 0 and
		// returns the same name as type 0. SUBJECT_NAMES must have at least three entries.
		switch (getSubjectType()) {
		case 0:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 2;
			break;

		}
		return Constants.SUBJECT_NAMES[index];
	}

	public String getBeginFull() {
		return beginFull;
	}

	public void setBeginFull(String beginFull) {
		this.beginFull = beginFull;
	}

	public String getEndFull() {
		return endFull;
	}

	public void setEndFull(String endFull) {
		this.endFull = endFull;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getTrainAddress() {
		return trainAddress;
	}

	public void setTrainAddress(String trainAddress) {
		this.trainAddress = trainAddress;
	}

	/**
	 * Returns the stored list itself. WorkTableDetailAdapter keeps this reference.
	 */
	public List<AppointmentDTO> getAppointments() {
		return appointments;
	}

	public void setAppointments(List<AppointmentDTO> appointments) {
		this.appointments = appointments;
	}

	public int getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(int subjectType) {
		this.subjectType = subjectType;
	}

	/**
	 * Stored on its own and not derived from the size of appointments, so the two values can
	 * differ.
	 */
	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

}
