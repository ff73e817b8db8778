/*
 * Reports whether the device has a connected active network, and whether that network is Wi-Fi, by
 * asking the ConnectivityManager on each call.
 */
package com.dalmevio.beaver.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current network state.
 */
public class NetWorkUtil {
	private ConnectivityManager mManager;

	public NetWorkUtil(Context context) {
		mManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isNetConnected() {
		// A null result means there is no active network, which counts as not connected.
		NetworkInfo info = mManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected() {
		NetworkInfo info = mManager.getActiveNetworkInfo();
		// A connected mobile network gives false here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
