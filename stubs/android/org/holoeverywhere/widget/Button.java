// Stands in for HoloEverywhere's org.holoeverywhere.widget.Button: the android.widget.Button.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

	public Button(Context context) {
		super(context);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
