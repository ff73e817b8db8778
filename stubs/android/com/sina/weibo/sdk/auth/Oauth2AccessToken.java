// Stands in for the Sina Weibo SDK's Oauth2AccessToken (not served): a token and the time it expires.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
