/*
 * Content of a position report. lat and lon are kept as strings, so callers must parse them before
 * using them as numbers.
 */
package com.dalmevio.im.ui.entity;

/**
 * Reported own position (type 6).
 */
public class ReportLocationEntity extends BaseEntity {
	private String lat;
	private String lon;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
