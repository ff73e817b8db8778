/*
 * Holds one selectable loan rate: a table of base rates indexed by loan term, scaled by a
 * percentage multiplier, with a date used as its display label.
 */
package com.dalmevio.beaver.calculator.entity;

import java.math.BigDecimal;

public class ARateItem {
	private float[] rate;
	private CharSequence date;
	private int percent;

	public CharSequence getDate() {
		return date;
	}

	public void setDate(CharSequence date) {
		this.date = date;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setRate(float[] rate) {
		this.rate = rate;
	}

	/**
	 * Scales the term's base rate by percent/100, so base 4.9 at percent 110 gives about 5.39.
	 */
	public float getRate(int year) {
		return (rate[getPosition(year)] * percent) / 100f;
	}

	public BigDecimal getBigRate(int year) {
		return new BigDecimal(rate[getPosition(year)])
				.multiply(new BigDecimal(percent)).divide(new BigDecimal(100));
	}

	/**
	 * With four rates, year 1 maps to index 0, years 2-3 to index 1, years 4-5 to index 2 and
	 * above 5 to index 3. A two-entry table uses index 0 up to year 5.
	 */
	private int getPosition(int year) {

		int length = rate.length;
		if (year > 5) {
			return length - 1;
		} else {
			if (length == 2) {
				return length - 2;
			} else {
				if ((year > 3) && (year <= 5)) {
					return length - 2;
				} else {
					if ((year > 1) && (year <= 3)) {
						return length - 3;
					} else {
						return length - 4;
					}

				}
			}

		}

	}

	public String getDisPlayString() {
		StringBuffer sBuffer = new StringBuffer(date);
		if (percent > 100) {
			sBuffer.append("利率上限(").append((float) percent / 100).append("倍)");
		} else {
			if (percent == 100) {
				sBuffer.append("基准利率");

			} else {
				sBuffer.append("利率下限(")
						.append(String.valueOf(percent).replaceAll("0", ""))
						.append("折)");
			}
		}
		return sBuffer.toString();
	}
}
