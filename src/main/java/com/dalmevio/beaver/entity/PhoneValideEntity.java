/*
 * Pairs a phone string with a validity flag; both are set from outside, and nothing here checks
 * the number.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A checked phone number and whether it is valid.
 */
public class PhoneValideEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays false until setValide is called.
	 */
	private boolean valide;
	private String phoneResult;

	public boolean isValide() {
		return valide;
	}

	public void setValide(boolean valide) {
		this.valide = valide;
	}

	public String getPhoneResult() {
		return phoneResult;
	}

	public void setPhoneResult(String phoneResult) {
		this.phoneResult = phoneResult;
	}
}
