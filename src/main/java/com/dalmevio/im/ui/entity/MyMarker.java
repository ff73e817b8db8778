/*
 * Draws the marker bitmap centred across the view and centred on a height of 240 times density,
 * storing its top-left pixel in static w and h, which the map views project to a GeoPoint.
 */
package com.dalmevio.im.ui.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.dalmevio.beaver.R;

public class MyMarker extends View {
	public static Bitmap mBitmap;
	public static int w;
	public static int h;
	public double density;

	public MyMarker(Context context, double densityValue) {
		super(context);
		this.density = densityValue;
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
	}

	/**
	 * Loads no bitmap and leaves density 0; onDraw then depends on mBitmap from an earlier
	 * two-argument construction.
	 */
	public MyMarker(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("width", getWidth() + "");
		Log.d("height", getHeight() + "");
		w = getWidth() / 2 - mBitmap.getWidth() / 2;
		// With density 2 this is 240 minus half the bitmap height.
		h = (int) (240 * density / 2) - mBitmap.getHeight()
				/ 2;
		canvas.drawBitmap(mBitmap, w, h, null);
	}

}
