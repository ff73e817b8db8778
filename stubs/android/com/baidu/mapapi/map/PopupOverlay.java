// Stands in for the Baidu map SDK's PopupOverlay (not served).
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}
}
