/*
 * Plain Serializable bean for one port offered for authorization: its id, display name, an icon
 * and a url.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A publishing port that can be authorized (transceiver/portAvailableList).
 */
public class SendPortEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * icon and url are stored as the strings given; the class neither loads nor checks them.
	 */
	private String icon;
	private String url;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
