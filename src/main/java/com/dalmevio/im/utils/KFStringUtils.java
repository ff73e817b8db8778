package com.dalmevio.im.utils;

import com.dalmevio.beaver.util.StringUtils;

import java.util.Date;

public class KFStringUtils {

	/**
	 * Cuts text longer than length to its first length characters followed by "...". null gives "".
	 */
	public static String shortenMessage(String message, int length) {
		if (message == null)
			return "";
		return message.length() > length ? message.substring(0, length) + "..." : message;
	}

	/**
	 * Whether id is one of the comma-separated ids in list, as a whole id: "u1" is not found in
	 * "u10,u2".
	 */
	public static boolean containsId(String list, String id) {
		return ("," + list + ",").contains("," + id + ",");
	}

	/**
	 * Reads the stored message date (epoch milliseconds, see KFUtils.getDate) as well as
	 * "yyyy-MM-dd HH:mm:ss" text; anything else gives null.
	 */
	public static Date toDate(String sdate) {
		if (sdate != null && sdate.matches("\\d+"))
			return new Date(Long.parseLong(sdate));
		return sdate == null ? null : StringUtils.toDate(sdate);
	}
}
