/*
 * Carries one viewing-history record of where and when a client was shown a set of houses, with
 * the coordinates kept as strings. It is not an ORMLite entity. As a HouseEntityCreater, it
 * exposes its house list through createHouseEntitys.
 */
package com.dalmevio.beaver.entity;

import com.dalmevio.beaver.vo.HouseEntityCreater;

import java.util.ArrayList;

public class ClientViewLogHistoryEntity extends HouseEntityCreater {
	private String visit_address;

	private String location;

	private String visit_date;

	private ArrayList<HouseEntity> houses;

	private String latitude;

	private String longtitude;

	public String getVisit_address() {
		return visit_address;
	}

	public void setVisit_address(String visit_address) {
		this.visit_address = visit_address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getVisit_date() {
		return visit_date;
	}

	public void setVisit_date(String visit_date) {
		this.visit_date = visit_date;
	}

	public ArrayList<HouseEntity> getHouses() {
		return houses;
	}

	public void setHouses(ArrayList<HouseEntity> houses) {
		this.houses = houses;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	@Override
	public ArrayList<HouseEntity> createHouseEntitys() {
		return houses;
	}

}
