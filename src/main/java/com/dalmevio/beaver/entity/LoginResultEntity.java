/*
 * Holds one account/login reply as plain fields with getters and setters and no logic of its own.
 * It is Serializable, so the whole object can be written out and read back, and the fixed
 * serialVersionUID lets copies written earlier still be read after compatible field changes.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * The account after account/login (data.login). When token is empty the login still needs the
 * SMS code: ticket and code go to CodeConfimActivity and account/verifycode gives the token.
 */
public class LoginResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String user_name;
	private String user_gender;
	private String dept_name;
	private String company_name;
	private String phone;
	private String anonymous_call_number;
	/**
	 * ticket and code stay null when the reply leaves them out, and nothing here checks them
	 * against token.
	 */
	private String ticket;
	private String code;
	/**
	 * token stays null until it is set; the class treats neither an empty token nor a null one
	 * specially.
	 */
	private String token;
	/**
	 * tokenexpire is a primitive long, so an unset expiry reads as 0 rather than null; TokenEntity
	 * keeps the same field for the token that account/verifycode returns.
	 */
	private long tokenexpire;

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

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAnonymous_call_number() {
		return anonymous_call_number;
	}

	public void setAnonymous_call_number(String anonymous_call_number) {
		this.anonymous_call_number = anonymous_call_number;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTokenexpire() {
		return tokenexpire;
	}

	public void setTokenexpire(long tokenexpire) {
		this.tokenexpire = tokenexpire;
	}
}
