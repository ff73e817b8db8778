/*
 * Holds a dated pair of base rates for each of two rate arrays plus a percentage multiplier, and
 * returns the scaled rate for a given limit and a label for the multiplier.
 */
package com.dalmevio.beaver.vo;

import java.math.BigDecimal;

public class RateItem {
	
	private CharSequence date;
	
	private int percent;
	
	private float[] rateF;
	
	private float[] rateC;

	public CharSequence getDate() {
		return date;
	}

	public void setDate(CharSequence date) {
		this.date = date;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public float getRateF(int limit) {
		// Index 1 is used when limit exceeds 5, otherwise index 0; e.g. rateF {4.0, 5.0}, percent
		// 110, limit 10 gives 5.0*110/100 = 5.5.
		if(limit>5){
			return (rateF[1] * percent)/100;
		}
		return (rateF[0] * percent)/100;
	}
	
	public void setRateF(float[] rate) {
		this.rateF = rate;
	}

	public float getRateC(int limit) {
		if(limit>5){
			return (rateC[1] * percent)/100;
		}
		return (rateC[0] * percent)/100;
	}
	
	public BigDecimal getBigRateC(int limit) {
		BigDecimal bd;
		if(limit>5){
			 // A BigDecimal built from a float keeps its exact binary value, so dividing by 100
			 // always terminates and the unscaled divide does not throw.
			 bd=new BigDecimal(rateC[1]).multiply(new BigDecimal(percent)).divide(new BigDecimal(100));
		}else{
			bd=new BigDecimal(rateC[0]).multiply(new BigDecimal(percent)).divide(new BigDecimal(100));
		}
		return bd;
	}

	public void setRateC(float[] rate) {
		this.rateC = rate;
	}
	
	public String getDisPlayString(){
		
		StringBuffer sBuffer=new StringBuffer(date);
		if(percent>100){
			sBuffer.append("利率上限(").append(percent / 100.0f).append("倍)");
		}else if(percent==100){
			sBuffer.append("基准利率");
		}else{
			// Every '0' digit is stripped, so 85 shows as 85 and 70 as 7; above 100, 110 shows as
			// 1.1.
			sBuffer.append("利率下限(").append(String.valueOf(percent).replaceAll("0", "")).append("折)");
		}
		return sBuffer.toString();
	}

	
}
