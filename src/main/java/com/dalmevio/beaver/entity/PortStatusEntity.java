/*
 * Holds one entry of the port status list: the port id, its state text, a description and whether
 * checking has ended.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * The check state of one authorized port (transceiver/portAuthStatusList).
 */
public class PortStatusEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String state;
	private String desc;
	/**
	 * finished defaults to false; state and desc are free text from the reply and are not
	 * interpreted here.
	 */
	private boolean finished;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
