/*
 * Keeps a restart count in private preferences, so it survives the process dying; each count()
 * call raises it, stamps the time and logs it.
 */
package com.dalmevio.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the times the chat service was started again after it died while connected.
 */
public class KFCrashedStartCounter {
	private static KFCrashedStartCounter sInstance;
	private SharedPreferences mPrefs;

	private KFCrashedStartCounter(Context context) {
		mPrefs = context.getSharedPreferences("kf_crashed_start", Context.MODE_PRIVATE);
	}

	public static synchronized KFCrashedStartCounter getInstance(Context context) {
		if (sInstance == null)
			sInstance = new KFCrashedStartCounter(context);
		return sInstance;
	}

	public int count() {
		// A missing key reads as 0, so the first call returns 1.
		int count = mPrefs.getInt("count", 0) + 1;
		// commit writes synchronously, so the new count is stored before it is returned.
		mPrefs.edit().putInt("count", count).putLong("last", System.currentTimeMillis()).commit();
		KFLog.w("service restarted after a crash, " + count + " times");
		return count;
	}
}
