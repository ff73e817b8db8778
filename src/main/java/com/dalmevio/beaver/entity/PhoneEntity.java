/*
 * Carries a name, an address and the list of phone numbers for one house or client owner, with
 * plain getters and setters.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The owner phones of a house or client (data.detail).
 */
public class PhoneEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	/**
	 * The getter hands out this very list, so changes a caller makes show up in the entity; it is
	 * null until set.
	 */
	private ArrayList<String> phone_numbers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<String> getPhone_numbers() {
		return phone_numbers;
	}

	public void setPhone_numbers(ArrayList<String> phone_numbers) {
		this.phone_numbers = phone_numbers;
	}
}
