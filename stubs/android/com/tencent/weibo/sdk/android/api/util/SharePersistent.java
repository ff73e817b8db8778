// Stands in for the Tencent Weibo SDK's SharePersistent (not served): values kept in the app's
// shared preferences.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class SharePersistent {
	private static final String FILE = "tencent_weibo_sdk";
	private static final SharePersistent INSTANCE = new SharePersistent();

	public static SharePersistent getInstance() {
		return INSTANCE;
	}

	public boolean put(Context context, String key, String value) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public String get(Context context, String key) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
	}
}
