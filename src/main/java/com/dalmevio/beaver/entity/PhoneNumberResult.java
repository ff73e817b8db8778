package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The result of an anonymous call: has_called, or the numbers to choose from (data.result).
 */
public class PhoneNumberResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean has_called;
	private ArrayList<PhoneNumber> numbers;

	public boolean isHas_called() {
		return has_called;
	}

	public void setHas_called(boolean has_called) {
		this.has_called = has_called;
	}

	public ArrayList<PhoneNumber> getNumbers() {
		return numbers;
	}

	public void setNumbers(ArrayList<PhoneNumber> numbers) {
		this.numbers = numbers;
	}
}
