// Stands in for the Baidu map SDK's MKGeneralListener (not served).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
