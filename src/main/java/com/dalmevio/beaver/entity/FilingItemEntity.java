/*
 * Holds one filing record as eight plain String properties: an id, the client's name and phone, a
 * project name, an update date, and a status with its title and note. Values are stored and
 * returned exactly as given, with no parsing, defaults or checks, so each getter returns null
 * until its setter has been called.
 */
package com.dalmevio.beaver.entity;

public class FilingItemEntity {
	private String id;
	private String client_name;
	private String client_phone;
	private String project_name;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String update_date;
	private String status_title;
	private String status_note;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getClient_phone() {
		return client_phone;
	}

	public void setClient_phone(String client_phone) {
		this.client_phone = client_phone;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public String getStatus_title() {
		return status_title;
	}

	public void setStatus_title(String status_title) {
		this.status_title = status_title;
	}

	public String getStatus_note() {
		return status_note;
	}

	public void setStatus_note(String status_note) {
		this.status_note = status_note;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
