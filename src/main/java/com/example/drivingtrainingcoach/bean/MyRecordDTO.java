/*
 * Serializable holder that pairs a trainer time string with a list of training records and a list
 * of course entries. Both lists are returned and stored as the same objects, with no copying, and
 * they stay null until set.
 */
package com.example.drivingtrainingcoach.bean;

import java.io.Serializable;
import java.util.List;

public class MyRecordDTO implements Serializable {

	/**
	 * Held as a String, while the record entries keep their times as longs.
	 */
	private String trainerTime;
	private List<MyTrainerRecordDTO> trainerRecords;
	private List<CourseBean> courseNames;

	private static final long serialVersionUID = 1L;

	public String getTrainerTime() {
		return trainerTime;
	}

	public void setTrainerTime(String trainerTime) {
		this.trainerTime = trainerTime;
	}

	public List<CourseBean> getCourseNames() {
		return courseNames;
	}

	public void setCourseNames(List<CourseBean> courseNames) {
		this.courseNames = courseNames;
	}

	public List<MyTrainerRecordDTO> getTrainerRecords() {
		return trainerRecords;
	}

	public void setTrainerRecords(List<MyTrainerRecordDTO> trainerRecords) {
		this.trainerRecords = trainerRecords;
	}
	
	
}
