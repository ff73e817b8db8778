// Stands in for HoloEverywhere's org.holoeverywhere.widget.ProgressBar: the android.widget.ProgressBar.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

	public ProgressBar(Context context) {
		super(context);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
