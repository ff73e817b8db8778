package com.dalmevio.beaver.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * What to reopen after a forced re-login: the action (e.g. "housedetail") and the item it is
 * about. getCallback is sent with the request and comes back in the reply's "callback".
 */
public class CallbackEntity {
	private String action;
	private String id;
	private String type;
	private String server_code;

	public CallbackEntity(String action, String id, String type, String server_code) {
		this.action = action;
		this.id = id;
		this.type = type;
		this.server_code = server_code;
	}

	public String getAction() {
		return action;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getServer_code() {
		return server_code;
	}

	/**
	 * The entity as JSON text.
	 */
	@JSONField(serialize = false)
	public String getCallback() {
		return JSON.toJSONString(this);
	}
}
