// Stands in for the QQ connect SDK's Tencent (com.tencent.tauth, not served). There is no QQ app
// or service behind it: every share ends in the listener's onError, nothing is sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ is not installed", "share not sent (app " + mAppId + ")"));
	}

	/** No QQ activity is ever started, so no result belongs to this SDK. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
