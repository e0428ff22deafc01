package com.example.drivingtrainingcoach.bean;

import com.example.drivingtrainingcoach.util.Constants;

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
	 * Maps subjectType as TrainerDayToDoDTO.getSubjectName does: 2 and 3 to their subjects, every
	 * other value to "全部".
	 */
	public String getSubjectTypeStr() {
		int index = 0;
		switch (subjectType) {
		case 2:
			index = 1;
			break;
		case 3:
			index = 2;
			break;
		}
		return Constants.SUBJECT_NAMES[index];
	}
}
