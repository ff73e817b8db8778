// Stands in for the Baidu map SDK's MapController (not served): keeps the centre and zoom of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint mCenter;
	float mZoom = 12;
	boolean mClickable = true;

	public void setCenter(GeoPoint center) {
		mCenter = center;
	}

	public void animateTo(GeoPoint center) {
		mCenter = center;
	}

	public float setZoom(float zoom) {
		mZoom = Math.max(3, Math.min(19, zoom));
		return mZoom;
	}

	public void enableClick(boolean clickable) {
		mClickable = clickable;
	}
}
