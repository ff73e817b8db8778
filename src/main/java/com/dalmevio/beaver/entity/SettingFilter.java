/*
 * Collects four filter option sets for area, district, rent price and sale price, each a wrapper
 * object holding its own list.
 */
package com.dalmevio.beaver.entity;

public class SettingFilter {
	private SettingArea area;
	private SettingDistricts district;

	/**
	 * Each wrapper repeats its key, so rent options are read as getRent_price().getRent_price(),
	 * and sale options likewise.
	 */
	private SettingRentPrice rent_price;
	private SettingSalePrice sale_price;

	public SettingArea getArea() {
		return area;
	}

	public void setArea(SettingArea area) {
		this.area = area;
	}

	public SettingDistricts getDistrict() {
		return district;
	}

	public void setDistrict(SettingDistricts district) {
		this.district = district;
	}

	public SettingRentPrice getRent_price() {
		return rent_price;
	}

	public void setRent_price(SettingRentPrice rent_price) {
		this.rent_price = rent_price;
	}

	public SettingSalePrice getSale_price() {
		return sale_price;
	}

	public void setSale_price(SettingSalePrice sale_price) {
		this.sale_price = sale_price;
	}

}
