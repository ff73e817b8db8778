// Stands in for the Baidu map SDK's OverlayItem (not served).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint mPoint;
	private Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
