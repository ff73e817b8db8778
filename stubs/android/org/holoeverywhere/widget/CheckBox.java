// Stands in for HoloEverywhere's org.holoeverywhere.widget.CheckBox: the android.widget.CheckBox.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

	public CheckBox(Context context) {
		super(context);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
