/*
 * Reports the position only on ACTION_UP, once per finished gesture: it projects the marker's
 * top-left pixel (MyMarker.w, MyMarker.h) to a GeoPoint, hands it with 1 to
 * EALLSendLocationActivity.getPosition, then passes every event on to MapView.
 */
package com.dalmevio.im.ui.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevio.im.ui.activity.EALLSendLocationActivity;

public class MySendLocationMapView extends MapView {

	public MySendLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			GeoPoint p1 = getProjection().fromPixels(MyMarker.w, MyMarker.h);
			EALLSendLocationActivity.getPosition(p1, 1);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
