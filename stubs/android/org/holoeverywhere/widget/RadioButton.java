// Stands in for HoloEverywhere's org.holoeverywhere.widget.RadioButton: the android.widget.RadioButton.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButton extends android.widget.RadioButton {

	public RadioButton(Context context) {
		super(context);
	}

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
