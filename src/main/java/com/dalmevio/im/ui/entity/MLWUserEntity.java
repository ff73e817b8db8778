/*
 * Holds one outside user's profile as plain fields whose underscore names, such as user_name and
 * allow_msg, match the keys of the server's user detail. Nothing is checked or derived: each
 * getter returns what its setter stored. The int fields default to Java's 0, except alert.
 */
package com.dalmevio.im.ui.entity;

/**
 * A chat user from outside the company (mlw_user table), as the server's user detail returns it.
 * alert starts at 1 (notify), as a new mlw_user row does.
 */
public class MLWUserEntity {
	private String uid;
	private String account;
	private String user_name;
	private String user_gender;
	private String user_avatar;
	private int p_version;
	private int allow_msg;
	/**
	 * Starts at 1 instead of 0, so an object filled without an alert value still notifies, as a
	 * new mlw_user row does.
	 */
	private int alert = 1;
	private String me;
	private String host;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public int getP_version() {
		return p_version;
	}

	public void setP_version(int p_version) {
		this.p_version = p_version;
	}

	public int getAllow_msg() {
		return allow_msg;
	}

	public void setAllow_msg(int allow_msg) {
		this.allow_msg = allow_msg;
	}

	public int getAlert() {
		return alert;
	}

	public void setAlert(int alert) {
		this.alert = alert;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}
