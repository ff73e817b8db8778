/*
 * Parcelable carrier for a loan calculator result: total, interest, total result, a period string
 * and the per-month payments. writeToParcel and CREATOR must use the same order: total, proied,
 * interest, totalResult, the array length, then the array.
 */
package com.dalmevio.beaver.vo;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Silences the lint check about the CREATOR field, which is declared further down.
 */
@SuppressLint("ParcelCreator")
public class CalculatorResultEntity implements Parcelable {

	private double total;
	private String proied;
	private double interest;
	private double totalResult;
	// 每月还款额
	private double[] monthPays;
	private int monthPayLength;

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getProied() {
		return proied;
	}

	public void setProied(String proied) {
		this.proied = proied;
	}

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	public double getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(double totalResult) {
		this.totalResult = totalResult;
	}

	public double[] getMonthPays() {
		return monthPays;
	}

	public void setMonthPays(double[] monthPays) {
		this.monthPays = monthPays;
		// Reads the array's length, so monthPays must be non-null; this also keeps monthPayLength
		// in step for writeToParcel.
		this.monthPayLength=monthPays.length;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		out.writeDouble(total);
		out.writeString(proied);
		out.writeDouble(interest);
		out.writeDouble(totalResult);
		// Written ahead of the array so the creator can allocate an array of exactly this size
		// before readDoubleArray fills it.
		out.writeInt(monthPayLength);
		out.writeDoubleArray(monthPays);
	}

	public static final Parcelable.Creator<CalculatorResultEntity> CREATOR = new Parcelable.Creator<CalculatorResultEntity>() { 
        @Override
        public CalculatorResultEntity createFromParcel(Parcel in) { 
        	CalculatorResultEntity resultEntity=new CalculatorResultEntity();
        	resultEntity.setTotal(in.readDouble()); 
        	resultEntity.setProied((in.readString()));
        	resultEntity.setInterest(in.readDouble());
        	resultEntity.setTotalResult(in.readDouble());
        	// Sized from the length written by writeToParcel; both sides must keep that int in the
        	// same position.
        	double []end=new double[in.readInt()];
        	in.readDoubleArray(end);
        	resultEntity.setMonthPays(end);
            return resultEntity; 
        } 
        @Override
        public CalculatorResultEntity[] newArray(int size) { 
            return new CalculatorResultEntity[size]; 
        } 
    }; 
  
  

}
