/*
 * Builds the list of rate items shown by the calculator, one item for each pairing of a date label
 * with a percentage. crateRateF and crateRateC both call crateRate, and its flag picks either the
 * F tables or the C tables. Row i of every table belongs to date label i, and date labels come
 * from a string-array resource. That array is read once and kept in a static field, so later calls
 * reuse it whatever context they pass.
 */
package com.dalmevio.beaver.calculator.util;

import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.calculator.entity.ARateItem;

import java.util.ArrayList;

public class RateUtil {
	/**
	 * Holds the date labels, filled on the first crateRate call and never reloaded. Index i
	 * matches row i of the percent and rate tables.
	 */
	private static CharSequence[] datesCharSequences;
	/**
	 * Rows have 8, 7, 5 or 4 entries, and each entry becomes one item, so the C list has 8*4 + 7*3
	 * + 5*3 + 4*2 = 76 items when the resource lists 12 dates.
	 */
	private static int[][] percentC = new int[][] {
			{130,120,110,105,100,90,85,70,}, 
			{130,120,110,105,100,90,85,70},
			{130,120,110,105,100,90,85,70},
			{130,120,110,105,100,90,85,70},
			{120,110,105,100,90,85,70},
			{120,110,105,100,90,85,70},
			{120,110,105,100,90,85,70},
			{120,110,100,85,70},
			{120,110,100,85,70},
			{120,110,100,85,70},
			{110,100,85,70},
			{110,100,85,70},
		};

	private static int[][] percentF = new int[][] {
		{110,100}, 
		{110,100},
		{110,100},
		{110,100},
		{110,100},
		{110,100},
		{110,100},
		{110,100},
		{110,100},
		{110,100},
		{110,100},
		{110,100},
	};
	
	/**
	 * Each item is given a whole row, not a single value. For the F case that row holds two rates.
	 */
	private static float[][] rateF = new float[][] {
			{3.00F,3.50F},
			{3.25F,3.75F},
			{3.50F,4.00F},
			{3.75F,4.25F},
			{4.00F,4.50F},
			{4.20F,4.70F},
			{4.45F,4.90F},
			{4.20f,4.70f},
			{4.00f,4.50f},
			{3.75f,4.30f},
			{3.50f,4.05f},
			{3.33f,3.87f},
		};
	
	private static float[][] rateC = new float[][] { 
			{4.85f,5.25f,5.25f,5.40f},
			{5.10f,5.50f,5.50f,5.65f},
			{5.35f,5.75f,5.75f,5.90f},
			{5.60f,6.00f,6.00f,6.15f},
			{6.00f,6.15f,6.40f,6.55f},
			{6.31f,6.40f,6.55f,6.80f},
			{6.56f,6.65f,6.90f,7.05f},
			{6.31f,6.40f,6.65f,6.80f},
			{6.06f,6.10f,6.45f,6.60f},
			{5.81f,5.85f,6.22f,6.40f},
			{5.56f,5.60f,5.96f,6.14f},
			{5.31f,5.40f,5.76f,5.94f}
		};

	
	public static ArrayList<ARateItem> crateRateF(Context context){
		return crateRate( context, false);
	}
	
	public static ArrayList<ARateItem> crateRateC(Context context){
		return crateRate( context, true);
	}
	
	private static ArrayList<ARateItem> crateRate(Context context, boolean isCom){
		ArrayList<ARateItem> temp = new ArrayList<ARateItem>();
		if (datesCharSequences == null) {
			datesCharSequences = context.getResources().getTextArray(R.array.rate_date);
		}
		
		// The loop is bounded by the resource length, not by the tables. The resource must list no
		// more than 12 dates, or indexing a table row throws ArrayIndexOutOfBoundsException.
		int datelength = datesCharSequences.length;
		for (int i = 0; i < datelength; i++) {
			int[] perItem = (isCom) ? percentC[i]:percentF[i];
			int perLength = perItem.length;
			for (int j = 0; j < perLength; j++ ) {
				ARateItem item = new ARateItem();
				item.setDate(datesCharSequences[i]);
				item.setPercent(perItem[j]);
				// Every item for one date receives the same row array. For example, with isCom
				// true and i = 0, eight items get percents 130 down to 70, and all of them get
				// rateC[0].
				item.setRate((isCom) ? rateC[i]:rateF[i]);
				temp.add(item);
			}
		}
		return temp;
	}
}
