package com.example.drivingtrainingcoach.bean;

/**
 * Answer body of a successful login.
 */
public class LoginBean {

	/**
	 * 教练ID
	 */
	private String id;
	/**
	 * 头像地址
	 */
	private String photoUrl;
	/**
	 * 登录次数，"0"表示首次登录
	 */
	private String loginTimes;

	public String getId() {
		return id;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * A string, so compare it with "0", not with a number.
	 */
	public String getLoginTimes() {
		return loginTimes;
	}
}
