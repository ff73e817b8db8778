package com.dalmevio.im.interfaces;

import android.content.Context;
import android.content.Intent;

import com.dalmevio.im.service.KFMainService;
import com.dalmevio.im.service.KFSettingsManager;

/**
 * Entry point of the chat for the rest of the app.
 */
public class KFIMInterfaces {

	/**
	 * Stores the chat account and starts the chat service connecting with it. An empty user (no
	 * one signed in) starts nothing.
	 */
	public static void login(Context context, String user, String password) {
		if (user == null || "".equals(user))
			return;
		KFSettingsManager settings = KFSettingsManager.getSettingsManager(context);
		settings.setUsername(user);
		settings.setPassword(password);
		context.startService(new Intent(context, KFMainService.class).setAction(KFMainService.ACTION_CONNECT));
	}
}
