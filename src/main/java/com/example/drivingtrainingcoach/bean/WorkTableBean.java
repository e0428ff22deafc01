/*
 * Plain model for one time-slot row of the work table. It holds a date string, a period id, time
 * and student descriptions, a message flag, a status, a student count and countdown text. There
 * are three constructors: one sets only the two descriptions, one sets every field and one sets
 * none. Every field a constructor leaves out keeps its Java default.
 */
package com.example.drivingtrainingcoach.bean;

/**
 *	工作表实体类
 */
public class WorkTableBean {

	private String data;
	/**
	 *	时段id
	 */
	private int periodld;
	/**
	 * 时间描述
	 */
	private String tiemDesc;
	/**
	 * 学员描述
	 */
	private String studentDesc;
	/**
	 * 点击跳转
	 */
	private Boolean msgFlg;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 学员数量
	 */
	private int students;
	/**
	 * 距离开始教练时间
	 */
	private String countDownTime;
	

	/**
	 * Every other field keeps its default: null for the Strings and the Boolean, 0 for the ints.
	 */
	public WorkTableBean(String tiemDesc,
			String studentDesc) {
		this.tiemDesc = tiemDesc;
		this.studentDesc = studentDesc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getPeriodld() {
		return periodld;
	}

	public void setPeriodld(int periodld) {
		this.periodld = periodld;
	}

	public String getTiemDesc() {
		return tiemDesc;
	}

	public void setTiemDesc(String tiemDesc) {
		this.tiemDesc = tiemDesc;
	}

	public String getStudentDesc() {
		return studentDesc;
	}

	public void setStudentDesc(String studentDesc) {
		this.studentDesc = studentDesc;
	}

	/**
	 * A boxed Boolean that is null unless set. Unboxing null throws NullPointerException.
	 */
	public Boolean getMsgFlg() {
		return msgFlg;
	}

	public void setMsgFlg(Boolean msgFlg) {
		this.msgFlg = msgFlg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStudents() {
		return students;
	}

	public void setStudents(int students) {
		this.students = students;
	}

	/**
	 * Held as a String, while TrainerDayToDoDTO keeps its countdown as a Long.
	 */
	public String getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(String countDownTime) {
		this.countDownTime = countDownTime;
	}

	/**
	 * Assigns all eight fields in parameter order. Arguments of the same type, such as status and
	 * students, are easy to swap by mistake.
	 */
	public WorkTableBean(String data, int periodld, String tiemDesc,
			String studentDesc, Boolean msgFlg, int status, int students,
			String countDownTime) {
		super();
		this.data = data;
		this.periodld = periodld;
		this.tiemDesc = tiemDesc;
		this.studentDesc = studentDesc;
		this.msgFlg = msgFlg;
		this.status = status;
		this.students = students;
		this.countDownTime = countDownTime;
	}

	public WorkTableBean() {
	}

	@Override
	public String toString() {
		// Lists every field, including the ones that are null or 0.
		return "WorkTableBean [data=" + data + ", periodld=" + periodld
				+ ", tiemDesc=" + tiemDesc + ", studentDesc=" + studentDesc
				+ ", msgFlg=" + msgFlg + ", status=" + status + ", students="
				+ students + ", countDownTime=" + countDownTime + "]";
	}

	
}
