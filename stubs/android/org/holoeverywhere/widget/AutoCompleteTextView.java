// Stands in for HoloEverywhere's org.holoeverywhere.widget.AutoCompleteTextView: the android.widget.AutoCompleteTextView.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {

	public AutoCompleteTextView(Context context) {
		super(context);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
