/*
 * Serializable name/value pair with an id, forming one extra row of a detail. The single_line flag
 * is a primitive, so it stays false unless the reply sets it.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * One extra name/value row of a house or client detail.
 */
public class DetailExtraEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String value;
	private boolean single_line;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSingle_line() {
		return single_line;
	}

	public void setSingle_line(boolean single_line) {
		this.single_line = single_line;
	}
}
