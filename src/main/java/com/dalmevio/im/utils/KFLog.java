package com.dalmevio.im.utils;

import android.util.Log;

import com.dalmevio.im.service.KFSettingsManager;

/**
 * Log of the chat service. Debug lines are written only when the setting "debug_log" is 1.
 */
public class KFLog {
	private static final String TAG = KFTools.APP_NAME;
	private static boolean sDebug = false;

	public static void initialize(KFSettingsManager settings) {
		sDebug = settings.getInt("debug_log", 0) == 1;
	}

	public static void d(String msg) {
		if (sDebug)
			Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
