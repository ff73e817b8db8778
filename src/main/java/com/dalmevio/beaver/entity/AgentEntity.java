/*
 * Serializable record of who acted on a detail and when: the user's id, name and phone plus the
 * happen date, all kept as strings. Its plain getters and setters are inherited by subclasses such
 * as CloseAgentEntity.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * Base of the agents shown on a detail (close, input and key agent): who and when.
 */
public class AgentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String user_name;
	private String user_tel;
	private String happen_date;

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

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getHappen_date() {
		return happen_date;
	}

	public void setHappen_date(String happen_date) {
		this.happen_date = happen_date;
	}
}
