/*
 * Wraps the list of SettingDistrictChild entries under a district property, returned by reference.
 */
package com.dalmevio.beaver.entity;

import java.util.ArrayList;

public class SettingDistricts {
	private ArrayList<SettingDistrictChild> district;

	public ArrayList<SettingDistrictChild> getDistrict() {
		return district;
	}

	public void setDistrict(ArrayList<SettingDistrictChild> district) {
		this.district = district;
	}
}
