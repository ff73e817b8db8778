package com.dalmevio.beaver.util;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Posts a Weibo status with the user's token. There is no Weibo service to post to here, so
 * update reports to the listener that nothing was sent.
 */
public class StatusesAPI {
	private final Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * Posts content at the place (latitude, longitude); the outcome goes to listener.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException(mAccessToken == null || !mAccessToken.isSessionValid()
					? "No valid Weibo token; the status was not sent."
					: "No Weibo service is reachable; the status was not sent."));
		}
	}
}
