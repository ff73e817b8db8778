// Stands in for the Sina Weibo SDK's SsoHandler (not served). Single sign-on needs the Weibo app,
// which is never there, so like the SDK it falls back to WeiboAuth's web sign-in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final WeiboAuth mWeiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mWeiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		mWeiboAuth.anthorize(listener);
	}

	/** No Weibo activity is ever started, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
