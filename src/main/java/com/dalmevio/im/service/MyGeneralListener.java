package com.dalmevio.im.service;

import com.baidu.mapapi.MKGeneralListener;
import com.dalmevio.im.utils.KFLog;

/**
 * Receives the map engine's state: a network or key-permission problem is logged, the map then
 * shows no tiles.
 */
public class MyGeneralListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		if (iError != 0)
			KFLog.w("map network state " + iError);
	}

	@Override
	public void onGetPermissionState(int iError) {
		if (iError != 0)
			KFLog.w("map permission state " + iError);
	}
}
