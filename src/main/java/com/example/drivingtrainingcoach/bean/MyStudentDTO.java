/*
 * Serializable student record filled from JSON, whose sex code is turned into display text through
 * Constants.
 */
package com.example.drivingtrainingcoach.bean;

import com.example.drivingtrainingcoach.util.Constants;

import java.io.Serializable;

/**
 * One of the coach's students.
 */
public class MyStudentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studentId;
	private String studentName;
	private String courseName;
	private String subjectName;
	/**
	 * 0 男、1 女，其他为保密
	 */
	private int sex;
	private String tell;
	/**
	 * 报名日期
	 */
	private String createTime;
	private String photoUrl;

	public String getStudentId() {
		return studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getSexStr() {
		// Codes 0 and 1 index Constants.sexStrs directly and any other code, such as 5 or -1, uses
		// index 2, so the array needs at least three entries.
		return Constants.sexStrs[sex == 0 || sex == 1 ? sex : 2];
	}

	public String getTell() {
		return tell;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
