/*
 * Wraps the SettingTitle sale-price options in a field also named sale_price, matching the nesting
 * in SettingFilter.
 */
package com.dalmevio.beaver.entity;

import java.util.ArrayList;

public class SettingSalePrice {
	private ArrayList<SettingTitle> sale_price;

	public ArrayList<SettingTitle> getSale_price() {
		return sale_price;
	}

	public void setSale_price(ArrayList<SettingTitle> sale_price) {
		this.sale_price = sale_price;
	}

}
