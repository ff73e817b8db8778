/*
 * Turns stored access values and sale/rent codes into display text taken from string resources.
 * Most methods fall back to the raw value when the input is not recognised.
 */
package com.dalmevio.beaver.util;

import android.content.Context;

import com.dalmevio.beaver.R;

public class ResourceUtil {
	/**
	 * 将 private/public 转换为对应的显示文字，其他值原样返回
	 * 
	 * @param acces
	 */
	public static String formatString(Context context, String acces) {
		// acces must be non-null because it is trimmed before comparing; spaces are ignored for
		// matching, but an unmatched value comes back untrimmed.
		if (acces.trim().equals("private"))
			return context.getString(R.string.private_);
		else if (acces.trim().equals("public"))
			return context.getString(R.string.public_);
		else
			return acces;
	}

	/**
	 * Codes 1, 2 and 3 select the rentc, salec and rentAndSalec strings, and any other number
	 * comes back as its decimal text, so 0 gives "0". The two methods after this one use the same
	 * codes with other string variants.
	 */
	public static String formatCSaleRent(Context context, int saleOrRent) {
		switch (saleOrRent) {
		case 1:
			return context.getString(R.string.rentc);
		case 2:
			return context.getString(R.string.salec);

		case 3:
			return context.getString(R.string.rentAndSalec);

		default:
			break;
		}
		return saleOrRent + "";
	}

	public static String formatSaleRent(Context context, int saleOrRent) {
		switch (saleOrRent) {
		case 1:
			return context.getString(R.string.rent);
		case 2:
			return context.getString(R.string.sale);

		case 3:
			return context.getString(R.string.rentAndSale);

		default:
			break;
		}
		return saleOrRent + "";
	}

	public static String formatSaleRent2(Context context, int saleOrRent) {
		switch (saleOrRent) {
		case 1:
			return context.getString(R.string.rent2);
		case 2:
			return context.getString(R.string.sale2);

		case 3:
			return context.getString(R.string.rentAndSale2);

		default:
			break;
		}
		return saleOrRent + "";
	}

	/**
	 * Only 1 maps to "rent"; every other value, including 3, maps to "sale".
	 */
	public static String formatSalRentString(int SaleRent) {
		switch (SaleRent) {
		case 1:
			return "rent";
		case 2:
			return "sale";
		default:
			return "sale";

		}
	}

	/**
	 * Only "sale" selects sale2; "rent", null and any other text all select rent2.
	 */
	public static String formatSalRentType(Context mContext, String SaleRent) {
		if ("rent".equals(SaleRent)) {
			return mContext.getString(R.string.rent2);
		} else if ("sale".equals(SaleRent)) {
			return mContext.getString(R.string.sale2);
		} else {
			return mContext.getString(R.string.rent2);
		}
	}

}
