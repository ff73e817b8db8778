/*
 * Receives broadcasts and reads the delivering intent's action string, then returns without taking
 * any further step, so the receiver currently has no effect on update state.
 */
package com.dalmevio.beaver.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceStateReceiver extends BroadcastReceiver {

	public static final String APPLY_NIGHTLY_UPLOAD = "com.csipsimple.action.APPLY_NIGHTLY";

	private static final String THIS_FILE = "Device State";

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

	}

}
