/*
 * Wraps the SettingTitle rent-price options in a field also named rent_price, matching the nesting
 * in SettingFilter.
 */
package com.dalmevio.beaver.entity;

import java.util.ArrayList;

public class SettingRentPrice {
	private ArrayList<SettingTitle> rent_price;

	public ArrayList<SettingTitle> getRent_price() {
		return rent_price;
	}

	public void setRent_price(ArrayList<SettingTitle> rent_price) {
		this.rent_price = rent_price;
	}

}
