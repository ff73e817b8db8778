/*
 * Content of a shared location: coordinates as strings plus a place name and address, where the
 * report form has no name. Nothing is parsed or checked here.
 */
package com.dalmevio.im.ui.entity;

/**
 * Shared map location (type 5).
 */
public class ShareLocationEntity extends BaseEntity {
	private String lat;
	private String lon;
	private String name;
	private String address;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
