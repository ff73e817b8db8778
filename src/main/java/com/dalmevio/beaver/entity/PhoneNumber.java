/*
 * Pairs a phone-number index with a description; setDesc takes a parameter named number_desc but
 * stores it in desc.
 */
package com.dalmevio.beaver.entity;

public class PhoneNumber {
	private String number_index;
	private String desc;

	public String getNumber_index() {
		return number_index;
	}

	public void setNumber_index(String number_index) {
		this.number_index = number_index;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String number_desc) {
		this.desc = number_desc;
	}
}
