// Stands in for HoloEverywhere's org.holoeverywhere.widget.FrameLayout: the android.widget.FrameLayout.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FrameLayout extends android.widget.FrameLayout {

	public FrameLayout(Context context) {
		super(context);
	}

	public FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
