/*
 * Plain Serializable bean naming one port by id and name, with a flag for the gather setting.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A port of the gather setting; exclude leaves its houses out.
 */
public class PortEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * A primitive boolean, so a port counts as included (false) unless setExclude(true) is called.
	 */
	private boolean exclude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isExclude() {
		return exclude;
	}

	public void setExclude(boolean exclude) {
		this.exclude = exclude;
	}
}
