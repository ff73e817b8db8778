// Stands in for the Baidu map SDK's BMapManager (not served). There is no SDK engine or key check
// behind it, so init reports nothing to the listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
