package org.jivesoftware.smack;

import android.content.Context;

/**
 * Stand-in for Smack's Android set-up class (smack-android 4.0.7, which no registry serves): on the
 * JVM that hosts the app here, Smack needs no Android-specific DNS or connectivity set-up, so init
 * only hands back the object whose onDestroy the service calls.
 */
public final class SmackAndroid {
	private static SmackAndroid instance;

	private SmackAndroid() {
	}

	public static synchronized SmackAndroid init(Context context) {
		if (instance == null) {
			instance = new SmackAndroid();
		}
		return instance;
	}

	public void onDestroy() {
	}
}
