package com.dalmevio.beaver.adaper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;

/**
 * Positions an image can be shown at (e.g. living room), with the default label (a string
 * resource, meaning "no position") at position 0. The given list is copied, not changed.
 */
public class ImagePositionSpinnerAdapter extends ArrayAdapter<String> {

	public ImagePositionSpinnerAdapter(Context context, int resource, int defaultText, List<String> positions) {
		super(context, resource, new ArrayList<String>(positions));
		insert(context.getString(defaultText), 0);
	}
}
