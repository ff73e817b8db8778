// Stands in for the Tencent Weibo SDK's AuthHelper (not served). Single sign-on needs the Tencent
// Weibo app, which is never there: auth reports onWeiBoNotInstalled.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public final class AuthHelper {
	private static OnAuthListener sListener;

	private AuthHelper() {
	}

	public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
		sListener = listener;
	}

	public static void unregister(Context context) {
		sListener = null;
	}

	public static boolean auth(Context context, String url) {
		if (sListener != null) {
			sListener.onWeiBoNotInstalled();
		}
		return false;
	}
}
