/*
 * Groups WorkTableBean rows under a date string. The list is stored and returned as the same
 * object, with no copying. The no-argument constructor leaves both fields null.
 */
package com.example.drivingtrainingcoach.bean;

import java.util.List;

/**
 *	已安排或未安排/日期
 */
public class WorkTableDataBean {

	/**
	 *	日期
	 */
	private String data;
	/**
	 *	实体
	 */
	private List<WorkTableBean> list;
	
	public WorkTableDataBean(String data, List<WorkTableBean> list) {
		this.data = data;
		this.list = list;
	}
	
	

	public WorkTableDataBean() {
	}



	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<WorkTableBean> getList() {
		return list;
	}

	public void setList(List<WorkTableBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString, which for the standard list types shows each
		// WorkTableBean's full field dump.
		return "WorkTableDataBean [data=" + data + ", list=" + list + "]";
	}
	
	
	
}
