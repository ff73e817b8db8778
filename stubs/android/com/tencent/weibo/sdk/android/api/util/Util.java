// Stands in for the Tencent Weibo SDK's api.util.Util (not served). The SDK's own config file
// (app key and secret) is not there, so getConfig holds placeholders, like the app's other ids.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public final class Util {

	private Util() {
	}

	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "0");
		config.setProperty("APP_KEY_SEC", "");
		return config;
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		SharePersistent.getInstance().put(context, key, value);
	}

	public static String getSharePersistent(Context context, String key) {
		return SharePersistent.getInstance().get(context, key);
	}
}
