/*
 * Serializable summary of the house a publish task concerns: title, community, total price, area
 * and cover picture. Every field is a string kept exactly as received, so price and area must be
 * parsed before any arithmetic. Each field is null until set.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * The house of a publish task.
 */
public class GatherPublishHouseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String community;
	private String total_price;
	private String area;
	private String cover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
