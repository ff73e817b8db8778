/*
 * Describes a delegated agent both as a JSON reply object and as an ORMLite table row. Each stored
 * column carries @DatabaseField, and fastjson maps the reply key im_id onto imId.
 */
package com.dalmevio.beaver.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The agent a house or client is delegated to; imId is the agent's chat id.
 */
public class DelegateAgentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ORMLite assigns generid on insert; it is an Integer so it can stay null before the row is
	 * saved.
	 */
	@DatabaseField(generatedId = true)
	private Integer generid;
	@DatabaseField
	private String name;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String happen_date;
	/**
	 * Without this JSONField name, the reply's im_id key would not reach this field.
	 */
	@DatabaseField
	@JSONField(name = "im_id")
	private String imId;
	@DatabaseField
	private String store;

	public Integer getGenerid() {
		return generid;
	}

	public void setGenerid(Integer generid) {
		this.generid = generid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHappen_date() {
		return happen_date;
	}

	public void setHappen_date(String happen_date) {
		this.happen_date = happen_date;
	}

	public String getImId() {
		return imId;
	}

	public void setImId(String imId) {
		this.imId = imId;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}
}
