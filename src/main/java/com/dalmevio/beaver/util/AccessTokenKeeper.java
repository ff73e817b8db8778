package com.dalmevio.beaver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo token (and when it expires) in the app's SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES = "expires";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		getPreferences(context).edit().putString(KEY_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES, token.getExpiresTime()).commit();
	}

	/**
	 * The kept token, or one with no token (not a valid session) when none is kept.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences preferences = getPreferences(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(preferences.getString(KEY_TOKEN, ""));
		token.setExpiresTime(preferences.getLong(KEY_EXPIRES, 0));
		return token;
	}

	public static void clear(Context context) {
		if (context != null) {
			getPreferences(context).edit().clear().commit();
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
