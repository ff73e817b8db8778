// Stands in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, not served). There is
// no WeChat app behind the API it makes: it is never installed and no request is sent, which it
// says on the device's log.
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
				android.util.Log.w("WXAPI", "WeChat is not installed: nothing was sent");
				return false;
			}
		};
	}
}
