package com.example.drivingtrainingcoach.bean;

import java.io.Serializable;

/**
 * A course the coach teaches, as offered in the training-record filter.
 */
public class CourseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String courseName;

	public String getId() {
		return id;
	}

	public String getCourseName() {
		return courseName;
	}

	/**
	 * The spinner rows show this text.
	 */
	@Override
	public String toString() {
		// Adapters that rely on toString show the course name rather than the object id.
		return courseName;
	}
}
