package com.dalmevio.beaver;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one preferences file. JSON values are stored as their strings; a missing or
 * unreadable one gives the default.
 */
public class SharePreferenceWrap {
	private static final String NAME = "eall_preference";
	private SharedPreferences mPreferences;

	public SharePreferenceWrap() {
		mPreferences = EallApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	public void putJSONArray(String key, JSONArray value) {
		putString(key, value == null ? null : value.toString());
	}

	public JSONArray getJSONArray(String key, JSONArray defValue) {
		String value = getString(key, null);
		try {
			return value == null ? defValue : new JSONArray(value);
		} catch (JSONException e) {
			return defValue;
		}
	}

	public void putJSONObject(String key, JSONObject value) {
		putString(key, value == null ? null : value.toString());
	}

	public JSONObject getJSONObject(String key, JSONObject defValue) {
		String value = getString(key, null);
		try {
			return value == null ? defValue : new JSONObject(value);
		} catch (JSONException e) {
			return defValue;
		}
	}
}
