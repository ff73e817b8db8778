/*
 * Serializable follow-up note: its text, the department and user who wrote it, the way it was made
 * and its time. Call notes also carry a Record and the is_tel_record flag.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A follow-up note of a house or client; date is in seconds, record is set for a recorded call.
 */
public class FollowEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private Record record;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before passing it to a millisecond API, e.g. 60
	 * becomes 60000.
	 */
	private long date;
	private String department;
	private String user;
	private String way;
	/**
	 * A primitive, so it reads false when the reply omits it.
	 */
	private boolean is_tel_record;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public boolean isIs_tel_record() {
		return is_tel_record;
	}

	public void setIs_tel_record(boolean is_tel_record) {
		this.is_tel_record = is_tel_record;
	}
}
