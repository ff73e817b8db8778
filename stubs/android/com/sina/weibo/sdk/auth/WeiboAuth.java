// Stands in for the Sina Weibo SDK's WeiboAuth (not served). There is no Sina sign-in service
// behind it: authorizing always fails with a WeiboException.
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Sina Weibo sign-in is not available"));
	}
}
