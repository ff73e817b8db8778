package com.dalmevio.im.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalmevio.im.service.KFMainService;

/**
 * Tells KFMainService about connectivity changes (ACTION_NETWORK_STATUS_CHANGED with
 * networkChanged, connectedOrConnecting and connected), so it waits for the network, reconnects
 * or moves to a new network. KFPublicIntentReceiver registers it while the service runs.
 */
public class KFNetworkConnectivityReceiver extends BroadcastReceiver {
	private static String sLastActiveNetworkName;

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = activeNetwork(context);
		String name = nameOf(info);
		boolean changed = name == null ? sLastActiveNetworkName != null : !name.equals(sLastActiveNetworkName);
		sLastActiveNetworkName = name;
		Intent service = new Intent(context, KFMainService.class).setAction(KFMainService.ACTION_NETWORK_STATUS_CHANGED);
		service.putExtra("networkChanged", changed);
		service.putExtra("connectedOrConnecting", info != null && info.isConnectedOrConnecting());
		service.putExtra("connected", info != null && info.isConnected());
		context.startService(service);
	}

	/** Remembers the current network, against which the next change is compared. */
	public static void setLastActiveNetworkName(Context context) {
		sLastActiveNetworkName = nameOf(activeNetwork(context));
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	private static String nameOf(NetworkInfo info) {
		return info == null || !info.isConnectedOrConnecting() ? null : info.getTypeName() + ":" + info.getExtraInfo();
	}
}
