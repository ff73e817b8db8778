package com.dalmevio.im.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the chat service (its own preference file): the chat account and options such as
 * the quiet hours (quiet_time_start_hour ...).
 */
public class KFSettingsManager {
	private static KFSettingsManager sSettingsManager;
	private SharedPreferences mPrefs;

	private KFSettingsManager(Context context) {
		mPrefs = context.getSharedPreferences("kf_settings", Context.MODE_PRIVATE);
	}

	public static synchronized KFSettingsManager getSettingsManager(Context context) {
		if (sSettingsManager == null)
			sSettingsManager = new KFSettingsManager(context);
		return sSettingsManager;
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public String getUsername() {
		return mPrefs.getString("username", "");
	}

	public void setUsername(String username) {
		mPrefs.edit().putString("username", username).commit();
	}

	public String getPassword() {
		return mPrefs.getString("password", "");
	}

	public void setPassword(String password) {
		mPrefs.edit().putString("password", password).commit();
	}
}
