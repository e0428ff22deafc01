/*
 * Serializable record of one student's booking inside a trainer time period. It holds three cost
 * values as strings, a creation time as a long and the booked student. WorkTableDetailAdapter
 * reads costTime, costPrice, createTime and student to fill one row.
 */
package com.example.drivingtrainingcoach.bean;

import java.io.Serializable;

public class AppointmentDTO implements Serializable{
	/**
	 * The fixed serial version ties the serialized form to this value. Changing it makes earlier
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 课时数
	 */
	private String costTime;
	/**
	 * 学时数
	 */
	private String costHour;
	/**
	 * 预约费用
	 */
	private String costPrice;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 学员相关信息
	 */
	private StudentSimpleDTO student;

	public String getCostTime() {
		return costTime;
	}

	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}

	public String getCostHour() {
		return costHour;
	}

	public void setCostHour(String costHour) {
		this.costHour = costHour;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	/**
	 * Defaults to 0 when never set.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * May be null. WorkTableDetailAdapter dereferences it without a check.
	 */
	public StudentSimpleDTO getStudent() {
		return student;
	}

	public void setStudent(StudentSimpleDTO student) {
		this.student = student;
	}
	
}
