/*
 * Serializable record of one training session. It holds a name, a course name and a subject name,
 * a date string, start and end times as longs, an address and a time description. The accessors
 * only read and write fields; nothing checks that the end time comes after the start time.
 */
package com.example.drivingtrainingcoach.bean;

import java.io.Serializable;

public class MyTrainerRecordDTO implements Serializable{

	private String name;
	private String courseName;
	private String subjectName;
	private String trainerDate;
	/**
	 * A long that defaults to 0 when unset. Nothing in this class links it to trainerDate.
	 */
	private long trainerStartTime;
	private long trainerEndTime;
	private String trainerAddress;
	private String timeDesc;

	/**
	 * Keeping this value fixed lets instances serialized before a compatible field change still
	 * deserialize.
	 */
	private static final long serialVersionUID = -9060870213301221582L;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTrainerDate() {
		return trainerDate;
	}

	public void setTrainerDate(String trainerDate) {
		this.trainerDate = trainerDate;
	}

	public long getTrainerStartTime() {
		return trainerStartTime;
	}

	public void setTrainerStartTime(long trainerStartTime) {
		this.trainerStartTime = trainerStartTime;
	}

	public long getTrainerEndTime() {
		return trainerEndTime;
	}

	public void setTrainerEndTime(long trainerEndTime) {
		this.trainerEndTime = trainerEndTime;
	}

	public String getTrainerAddress() {
		return trainerAddress;
	}

	public void setTrainerAddress(String trainerAddress) {
		this.trainerAddress = trainerAddress;
	}

	public String getTimeDesc() {
		return timeDesc;
	}

	public void setTimeDesc(String timeDesc) {
		this.timeDesc = timeDesc;
	}
	
	
	
}
