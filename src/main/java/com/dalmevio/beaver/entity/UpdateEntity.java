/*
 * Describes an available app version: whether it is forced, where to get it and its version text.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A newer app version: force 1 means the update is required.
 */
public class UpdateEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int rather than a boolean, so only the value 1 means forced, while 0, an unset value or
	 * any other number does not.
	 */
	private int force;
	private String url;
	private String version;

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
