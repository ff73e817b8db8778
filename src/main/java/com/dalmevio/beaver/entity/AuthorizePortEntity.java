/*
 * Serializable record of one authorized publishing port. It holds the ids of the authorization and
 * of the port, the port's name, and the account and password kept for it. It also carries a state,
 * a description, the forward flag and the nested send-port details, with plain getters and
 * setters.
 */
package com.dalmevio.beaver.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A publishing port the agent has authorized (transceiver/portAuthList). forward "1" means the
 * port is authorized in a web view with sendPortEntity.
 */
public class AuthorizePortEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String port_id;
	private String port_name;
	private String account;
	/**
	 * Stored as plain text and serialized along with the rest of the entity.
	 */
	private String password;
	private String state;
	private String desc;
	private String forward;
	/**
	 * Without this name mapping, fastjson would look for a key matching the field name, and the
	 * nested send_port object would stay null.
	 */
	@JSONField(name = "send_port")
	private SendPortEntity sendPortEntity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPort_id() {
		return port_id;
	}

	public void setPort_id(String port_id) {
		this.port_id = port_id;
	}

	public String getPort_name() {
		return port_name;
	}

	public void setPort_name(String port_name) {
		this.port_name = port_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public SendPortEntity getSendPortEntity() {
		return sendPortEntity;
	}

	public void setSendPortEntity(SendPortEntity sendPortEntity) {
		this.sendPortEntity = sendPortEntity;
	}
}
