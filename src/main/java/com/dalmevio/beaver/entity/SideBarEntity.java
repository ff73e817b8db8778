/*
 * Holds one contact as plain Serializable fields with getters and setters: identity, display and
 * sort keys, department and phone details, a relation number, status text and a selection flag.
 * Nothing here sorts or groups; letter is only stored for whatever code groups the rows.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A contact row of the contact lists, grouped by letter.
 */
public class SideBarEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String name;
	/**
	 * letter and pyname are plain strings set from outside; this class derives neither of them
	 * from name.
	 */
	private String letter;
	private String pyname;
	private String avatar;
	private String department;
	private String dep_tel;
	private String telephone;
	/**
	 * relation is a primitive int, so a contact that never had it set reads as 0.
	 */
	private int relation;
	private String gender;
	private String status;
	private String ask;
	/**
	 * checked defaults to false and is independent of every other field; setting it touches
	 * neither status nor ask.
	 */
	private boolean checked;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getPyname() {
		return pyname;
	}

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDep_tel() {
		return dep_tel;
	}

	public void setDep_tel(String dep_tel) {
		this.dep_tel = dep_tel;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
