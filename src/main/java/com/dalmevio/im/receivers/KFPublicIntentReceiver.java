package com.dalmevio.im.receivers;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers, while KFMainService runs, the receiver of the public (system) broadcasts the chat
 * connection follows: connectivity changes, handled by KFNetworkConnectivityReceiver.
 */
public class KFPublicIntentReceiver {
	private static Context sContext;
	private static KFNetworkConnectivityReceiver sNetworkReceiver;

	public static synchronized void initReceiver(Context context) {
		if (sNetworkReceiver != null)
			return;
		sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		sNetworkReceiver = new KFNetworkConnectivityReceiver();
		sContext.registerReceiver(sNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static synchronized void onServiceStop() {
		if (sNetworkReceiver == null)
			return;
		sContext.unregisterReceiver(sNetworkReceiver);
		sNetworkReceiver = null;
		sContext = null;
	}
}
