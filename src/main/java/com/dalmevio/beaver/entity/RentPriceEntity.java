/*
 * Holds a rent price that ORMLite can also store as a table row, each annotated field being a
 * column.
 */
package com.dalmevio.beaver.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A rent: cost and unit as shown, diff the last change (sign only matters).
 */
public class RentPriceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * generatedId makes the database assign the key when the row is created, so generid stays null
	 * on an object that was never saved.
	 */
	@DatabaseField(generatedId = true)
	private Integer generid;
	/**
	 * cost and unit are text, kept exactly as shown rather than parsed into a number.
	 */
	@DatabaseField
	private String cost;
	@DatabaseField
	private String unit;
	@DatabaseField
	private double diff;

	public Integer getGenerid() {
		return generid;
	}

	public void setGenerid(Integer generid) {
		this.generid = generid;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getDiff() {
		return diff;
	}

	public void setDiff(double diff) {
		this.diff = diff;
	}
}
