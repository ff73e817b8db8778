/*
 * Holds a sale price that ORMLite can store as a row; the layout follows RentPriceEntity, with
 * amount in place of cost and unit.
 */
package com.dalmevio.beaver.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A sale price: amount in ten thousands, average_price per square metre (0 when unknown).
 */
public class SalePriceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The database assigns this on insert; it is null on an unsaved object.
	 */
	@DatabaseField(generatedId = true)
	private Integer generid;
	/**
	 * amount is kept as text, in ten thousands as written, so no unit conversion happens here.
	 */
	@DatabaseField
	private String amount;
	@DatabaseField
	private double diff;
	/**
	 * A primitive double, so an unset average reads as 0, the same value that means unknown.
	 */
	@DatabaseField
	private double average_price;

	public Integer getGenerid() {
		return generid;
	}

	public void setGenerid(Integer generid) {
		this.generid = generid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public double getDiff() {
		return diff;
	}

	public void setDiff(double diff) {
		this.diff = diff;
	}

	public double getAverage_price() {
		return average_price;
	}

	public void setAverage_price(double average_price) {
		this.average_price = average_price;
	}
}
