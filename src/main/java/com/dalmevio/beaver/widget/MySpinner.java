package com.dalmevio.beaver.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.Spinner;

/**
 * Spinner that also reports choosing the item that is already selected, so that the same entry
 * can be picked again.
 */
public class MySpinner extends Spinner {

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position);
		if (same && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
