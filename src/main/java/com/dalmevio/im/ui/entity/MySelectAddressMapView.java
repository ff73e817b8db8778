/*
 * On every touch event, moves included, projects the marker's top-left pixel (MyMarker.w,
 * MyMarker.h) to a GeoPoint and passes it with 1 to SelectAddressActivity.getPosition, then lets
 * MapView handle the touch.
 */
package com.dalmevio.im.ui.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevio.beaver.activity.SelectAddressActivity;

public class MySelectAddressMapView extends MapView {

	public MySelectAddressMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		GeoPoint p1 = getProjection().fromPixels(MyMarker.w, MyMarker.h);
		SelectAddressActivity.getPosition(p1, 1);
		return super.onTouchEvent(arg0);
	}
	

}
