/*
 * Carries one publishing job as a Serializable bean, with every field held as a String.
 * Identifiers link the job to a delegated house, an agent and that agent's authorization, and
 * further fields hold scheduling, the result and flags. A nested GatherPublishHouseEntity can
 * travel along in house. Nothing here converts or validates values, so times, status and flags are
 * whatever text the caller set, and null until set.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

public class GatherPublishEntity implements Serializable {
	private String id;// 发布ID
	private String publish_house_id;// 委托ID
	private String type;// 发布种类
	private String agent_auth_id;// 中介权限ID
	private String agent_id;// 中介ID
	private String order_time;// 预约时间
	private String published_url;// 发布链接
	private String status;// 发布状态
	private String error_info;// 错误信息
	private String create_time;// 创建时间
	private String update_time;// 更新时间
	/**
	 * Both flags are Strings rather than booleans, so callers compare text; no conversion or
	 * default is applied here.
	 */
	private String republish;// 是否可以重发
	private String refresh;// 是否可以更新
	private String port_name;// 发布商名称

	/**
	 * Set independently of publish_house_id: assigning one never updates the other, so callers
	 * must keep them consistent. Java serialization of this object also writes house, so that type
	 * must be serializable too or writeObject fails with NotSerializableException.
	 */
	private GatherPublishHouseEntity house;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublish_house_id() {
		return publish_house_id;
	}

	public void setPublish_house_id(String publish_house_id) {
		this.publish_house_id = publish_house_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAgent_auth_id() {
		return agent_auth_id;
	}

	public void setAgent_auth_id(String agent_auth_id) {
		this.agent_auth_id = agent_auth_id;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getPublished_url() {
		return published_url;
	}

	public void setPublished_url(String published_url) {
		this.published_url = published_url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getRepublish() {
		return republish;
	}

	public void setRepublish(String republish) {
		this.republish = republish;
	}

	public String getRefresh() {
		return refresh;
	}

	public void setRefresh(String refresh) {
		this.refresh = refresh;
	}

	public String getPort_name() {
		return port_name;
	}

	public void setPort_name(String port_name) {
		this.port_name = port_name;
	}

	public GatherPublishHouseEntity getHouse() {
		return house;
	}

	public void setHouse(GatherPublishHouseEntity house) {
		this.house = house;
	}

}
