/*
 * Plain Serializable bean for one entry of the phone list reply: the client's id and name, their
 * numbers and a remaining count.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The phones of one client in a client/telByIds list (data.tel_list).
 */
public class PhoneLEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private ArrayList<String> phone_numbers;
	/**
	 * times_remain is an int, so a missing value reads as 0; phone_numbers, as in PhoneEntity, is
	 * returned as the stored list, not a copy.
	 */
	private int times_remain;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getPhone_numbers() {
		return phone_numbers;
	}

	public void setPhone_numbers(ArrayList<String> phone_numbers) {
		this.phone_numbers = phone_numbers;
	}

	public int getTimes_remain() {
		return times_remain;
	}

	public void setTimes_remain(int times_remain) {
		this.times_remain = times_remain;
	}
}
