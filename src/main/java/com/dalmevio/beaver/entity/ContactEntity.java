/*
 * Serializable record of one colleague in the contact list: user id, name, department, personal
 * and department phone, and gender. It also carries user_image and pyname, all as strings with
 * plain getters and setters.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A colleague of the company contact list (data/contacts and data/prefetch "contacts");
 * user_image and pyname are filled for the chat contact book.
 */
public class ContactEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String user_name;
	private String dept_name;
	/**
	 * user_tel and dept_tel are separate fields, so a contact can carry a department line without
	 * a personal number.
	 */
	private String user_tel;
	private String dept_tel;
	/**
	 * Gender is a string rather than an enum or flag, so whatever code the server sends is kept
	 * unchanged.
	 */
	private String user_gender;
	private String user_image;
	private String pyname;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getDept_tel() {
		return dept_tel;
	}

	public void setDept_tel(String dept_tel) {
		this.dept_tel = dept_tel;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getPyname() {
		return pyname;
	}

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}
}
