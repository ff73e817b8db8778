/*
 * Serializable suggestion row holding three strings: the community name and the district and
 * region it lies in, each with a plain getter and setter. Any field the reply leaves out stays
 * null.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A community suggested by community/suggest.
 */
public class CommunityEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String community;
	private String district;
	private String region;

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
