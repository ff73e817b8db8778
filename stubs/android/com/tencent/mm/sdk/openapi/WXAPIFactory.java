// Stands in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, not served). There is
// no WeChat app behind the API it makes: it is never installed and no request is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
