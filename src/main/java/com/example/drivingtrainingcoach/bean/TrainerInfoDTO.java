/*
 * Coach profile bean filled from JSON, whose subject code becomes a name by matching it against
 * Constants' code list.
 */
package com.example.drivingtrainingcoach.bean;

import com.example.drivingtrainingcoach.util.Constants;

import java.util.Arrays;

/**
 * The coach's own profile.
 */
public class TrainerInfoDTO {

	private String name;
	private String loginName;
	/**
	 * 车牌号
	 */
	private String carNum;
	private String carType;
	private String courseName;
	/**
	 * 驾龄（年）
	 */
	private int carAge;
	private String tel;
	private String groupName;
	private String photoUrl;
	/**
	 * 教学科目，0 全部、2 科目二、3 科目三
	 */
	private int subjectType;

	public String getName() {
		return name;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getCarType() {
		return carType;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getCarAge() {
		return carAge;
	}

	public String getTel() {
		return tel;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * The subject named beside subjectType in Constants; any other value reads "全部".
	 */
	public String getSubjectTypeStr() {
		// The code is matched as text against SUBJECT_TYPES, so SUBJECT_NAMES must line up with it
		// entry by entry.
		int index = Arrays.asList(Constants.SUBJECT_TYPES).indexOf(String.valueOf(subjectType));
		// No match gives indexOf -1, clamped to 0: a code of 7 missing from the list reads as
		// SUBJECT_NAMES[0].
		return Constants.SUBJECT_NAMES[Math.max(index, 0)];
	}
}
