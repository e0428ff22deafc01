package com.example.drivingtrainingcoach.bean;

import java.io.Serializable;

/**
 * One reminder message; also the extra JSON of a push notification.
 */
public class MessageWarnBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * 1 预约、2 取消预约、3 培训（relId 为时段ID）、4 评价、5 其他
	 */
	private int type;
	/**
	 * 关联的ID，type 为 3 时是时段ID
	 */
	private String relId;
	private String content;
	/**
	 * 1 未读、2 已读
	 */
	private int status;

	public String getId() {
		return id;
	}

	/**
	 * A missing type reads 0, which is outside 1 to 5.
	 */
	public int getType() {
		return type;
	}

	public String getRelId() {
		return relId;
	}

	public String getContent() {
		return content;
	}

	/**
	 * A missing status reads 0, which is neither unread nor read.
	 */
	public int getStatus() {
		return status;
	}
}
