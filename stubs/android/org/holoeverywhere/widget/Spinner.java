// Stands in for HoloEverywhere's org.holoeverywhere.widget.Spinner: the android.widget.Spinner that
// also takes an org.holoeverywhere AdapterView.OnItemSelectedListener.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

public class Spinner extends android.widget.Spinner implements AdapterView<SpinnerAdapter> {

	public Spinner(Context context) {
		super(context);
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
		setOnItemSelectedListener(listener == null ? null : new android.widget.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(Spinner.this, view, position, id);
			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> parent) {
				listener.onNothingSelected(Spinner.this);
			}
		});
	}
}
