// Stands in for HoloEverywhere's org.holoeverywhere.widget.GridView: the android.widget.GridView.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridView extends android.widget.GridView {

	public GridView(Context context) {
		super(context);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
