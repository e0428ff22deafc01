/*
 * Serializable name, phone and sex code of a student, the code shown through Constants.sexStrs.
 */
package com.example.drivingtrainingcoach.bean;

import com.example.drivingtrainingcoach.util.Constants;

import java.io.Serializable;

/**
 * The student who booked an appointment.
 */
public class StudentSimpleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String tell;
	/**
	 * 0 男、1 女，其他为保密
	 */
	private int sex;

	public String getName() {
		return name;
	}

	public String getTell() {
		return tell;
	}

	public String getSexStr() {
		// Any code other than 0 or 1 maps to index 2.
		return Constants.sexStrs[sex == 0 || sex == 1 ? sex : 2];
	}
}
