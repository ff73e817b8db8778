// Stands in for HoloEverywhere's org.holoeverywhere.widget.ImageButton: the android.widget.ImageButton.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageButton extends android.widget.ImageButton {

	public ImageButton(Context context) {
		super(context);
	}

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
