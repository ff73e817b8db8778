package com.dalmevio.im.utils;

import android.content.Context;

import com.dalmevio.beaver.util.StringUtils;

public class KFUtils {

	/**
	 * The date stored with messages and conversations: epoch milliseconds as text, the form
	 * friendly_time reads.
	 */
	public static String getDate() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String friendly_time(String sdate, Context context) {
		return StringUtils.friendly_time(sdate, context);
	}
}
