// Stands in for the Baidu map SDK's MapView (not served): a view that draws nothing and holds its
// controller, overlays and projection.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController mController = new MapController();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void refresh() {
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		mOverlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onRestoreInstanceState(Bundle state) {
	}
}
