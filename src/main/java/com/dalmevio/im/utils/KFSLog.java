package com.dalmevio.im.utils;

/**
 * Short form of KFLog for the screens and the database code.
 */
public class KFSLog {

	public static void d(String msg) {
		KFLog.d(msg);
	}
}
