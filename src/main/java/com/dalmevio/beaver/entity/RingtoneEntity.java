/*
 * A plain data holder for one notification ringtone of the device: its shown name, its URI kept as
 * a String, and a checked flag for a picker; each field starts null or false until set.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A notification ringtone of the device.
 */
public class RingtoneEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String uri;
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
