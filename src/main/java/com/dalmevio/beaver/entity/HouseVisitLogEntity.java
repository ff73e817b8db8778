/*
 * Records one visit to a house: who made it, when, where and what was said, plus a long timeStamp
 * and the visited HouseEntity. It answers createHouseEntity with that nested house, whereas a
 * HouseEntity answers with itself.
 */
package com.dalmevio.beaver.entity;

import com.dalmevio.beaver.vo.HouseEntityCreater;

import java.io.Serializable;

public class HouseVisitLogEntity extends HouseEntityCreater implements
		Serializable {

	private static final long serialVersionUID = -4834162699939852250L;
	private String xqid;
	private String visit_content;
	private String visit_date;
	private String visit_user;
	private HouseEntity house;
	private String visit_address;

	/**
	 * Separate from the visit_date text; nothing here keeps the two in step.
	 */
	private long timeStamp;

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public HouseEntity getHouse() {
		return house;
	}

	public void setHouse(HouseEntity house) {
		this.house = house;
	}

	public String getXqid() {
		return xqid;
	}

	public void setXqid(String xqid) {
		this.xqid = xqid;
	}

	public String getVisit_content() {
		return visit_content;
	}

	public void setVisit_content(String visit_content) {
		this.visit_content = visit_content;
	}

	public String getVisit_date() {
		return visit_date;
	}

	public void setVisit_date(String visit_date) {
		this.visit_date = visit_date;
	}

	public String getVisit_user() {
		return visit_user;
	}

	public void setVisit_user(String visit_user) {
		this.visit_user = visit_user;
	}

	public String getVisit_address() {
		return visit_address;
	}

	public void setVisit_address(String visit_address) {
		this.visit_address = visit_address;
	}

	@Override
	public HouseEntity createHouseEntity() {
		// Returns null when no house has been set.
		return house;
	}

}
