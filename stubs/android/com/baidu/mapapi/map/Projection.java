// Stands in for the Baidu map SDK's Projection (not served): screen pixels to points around the
// map centre, at 256 << zoom pixels per 360 degrees.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		MapController controller = mMapView.getController();
		GeoPoint center = controller.mCenter != null ? controller.mCenter : new GeoPoint(0, 0);
		double microDegreesPerPixel = 360e6 / (256 * Math.pow(2, controller.mZoom));
		return new GeoPoint((int) (center.getLatitudeE6() - (y - mMapView.getHeight() / 2) * microDegreesPerPixel),
				(int) (center.getLongitudeE6() + (x - mMapView.getWidth() / 2) * microDegreesPerPixel));
	}
}
