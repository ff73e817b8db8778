/*
 * Builds one cached list of RateItem rows by pairing each date from the rate_date array with every
 * percent in that date's row of percents. Each row also gets the rateC and rateF rows at the same
 * index. The list is built once, in the constructor of a lazily created singleton, and getRates
 * returns that same list object on every call.
 */
package com.dalmevio.beaver.util;

import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.RateItem;

import java.util.ArrayList;
import java.util.List;

public class RateUtil {
	private static RateUtil instance;
	private List<RateItem> list;
	/**
	 * Index i in rateF, rateC and percents lines up with entry i of rate_date, so all three tables
	 * must follow the order of that array.
	 */
	private static float[][] rateF = new float[][] { { 4.00f, 4.5f },
			{ 4.2f, 4.7f }, { 4.45f, 4.9f }, { 4.2f, 4.7f }, { 4.0f, 4.5f },
			{ 3.75f, 4.3f }, { 3.5f, 4.05f }, { 3.33f, 3.87f } };
	private static float[][] rateC = new float[][] { { 6.4f, 6.55f },
			{ 6.65f, 6.8f }, { 6.9f, 7.05f }, { 6.65f, 6.8f }, { 6.45f, 6.6f },
			{ 6.22f, 6.4f }, { 5.96f, 6.14f }, { 5.76f, 5.94f } };
	private static int[][] percents = new int[][] { { 120, 110, 105, 100, 90,
			85, 70 }, { 120, 110, 105, 100, 90, 85, 70 },
			{ 120, 110, 105, 100, 90, 85, 70 }, { 120, 110, 100, 85, 70 },
			{ 120, 110, 100, 85, 70 }, { 120, 110, 100, 85, 70 },
			{ 110, 100, 85, 70 }, { 110, 100, 85, 70 } };
	private static CharSequence[] datesCharSequences;

	private RateUtil(Context context) {
		crateRate(context);
	}

	/**
	 * Only the first context passed in is used to build the list; later calls return the cached
	 * instance.
	 */
	public static RateUtil getRateUtil(Context context) {
		if (instance == null) {
			instance = new RateUtil(context);
		}
		return instance;
	}

	private void crateRate(Context context) {
		list = new ArrayList<RateItem>();
		if (datesCharSequences == null) {
			datesCharSequences = context.getResources().getTextArray(
					R.array.rate_date);
		}
		int datelength = datesCharSequences.length;
		for (int i = 0; i < datelength; i++) {
			int[] perItem = percents[i];
			int perLength = perItem.length;
			for (int j = 0; j < perLength; j++) {
				RateItem item = new RateItem();
				item.setDate(datesCharSequences[i]);
				item.setPercent(perItem[j]);
				item.setRateC(rateC[i]);
				item.setRateF(rateF[i]);
				list.add(item);
			}
		}

	}

	public List<RateItem> getRates() {
		return list;
	}

}
