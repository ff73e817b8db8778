package com.dalmevio.beaver.wxapi;

import android.os.Bundle;

import org.holoeverywhere.app.Activity;

/**
 * The screen WeChat opens in this app after a share (the WeChat SDK looks for it in the app's
 * wxapi package). SHAREED tells the screen that shared, when it comes back, that WeChat reported
 * the share as sent (response code 0); the screens clear it when they are created.
 */
public class WXEntryActivity extends Activity {
	public static boolean SHAREED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SHAREED = getIntent().getIntExtra("_wxapi_baseresp_errcode", -1) == 0;
		finish();
	}
}
