package com.dalmevio.beaver.host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The device's rule for implicit service intents (e.g. startService(new Intent(
 * "com.appkefu.lib.action.CONNECT")), which the chat code uses throughout): Android refuses them
 * only for apps that target 5.0 (API 21) or later and starts the matching service for older ones;
 * Robolectric refuses them whatever the app targets.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
