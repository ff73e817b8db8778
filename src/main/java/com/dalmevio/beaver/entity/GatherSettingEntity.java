/*
 * Stores an agent's gathering settings: two district choices, a notify value and a list of
 * PortEntity entries, all set and returned as direct references.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GatherSettingEntity implements Serializable {
	private String id;
	private String agent_id;
	private String district1;

	private String district2;
	private String notify;
	private ArrayList<PortEntity> ports;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

	public String getDistrict1() {
		// Both district getters report a missing value as the four-letter text "null" instead of a
		// null reference, so string building never throws, but an unset district cannot be told
		// apart from a stored literal "null".
		return district1 == null ? "null" : district1;
	}

	public void setDistrict1(String district1) {
		this.district1 = district1;
	}

	public String getDistrict2() {
		return district2 == null ? "null" : district2;
	}

	public void setDistrict2(String district2) {
		this.district2 = district2;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public ArrayList<PortEntity> getPorts() {
		return ports;
	}

	public void setPorts(ArrayList<PortEntity> ports) {
		this.ports = ports;
	}
}
