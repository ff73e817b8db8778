// Stands in for the Baidu map SDK's ItemizedOverlay (not served): a list of items on a MapView;
// nothing is drawn, so no tap reaches it.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final List<T> mItems = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(T item) {
		mItems.add(item);
	}

	public List<T> getAllItem() {
		return mItems;
	}

	public T getItem(int index) {
		return mItems.get(index);
	}

	/** Whether (x, y) lies within the marker's bounds. */
	public boolean hitTest(T item, Drawable marker, int x, int y) {
		return marker != null && marker.getBounds().contains(x, y);
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
