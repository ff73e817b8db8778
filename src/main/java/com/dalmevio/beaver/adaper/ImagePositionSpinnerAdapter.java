package com.dalmevio.beaver.adaper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;

/**
 * Positions an image can be shown at (e.g. living room). The caller's list already starts with the
 * default label (the defaultText resource, meaning "no position"); the list is copied, not changed.
 */
public class ImagePositionSpinnerAdapter extends ArrayAdapter<String> {

	public ImagePositionSpinnerAdapter(Context context, int resource, int defaultText, List<String> positions) {
		super(context, resource, new ArrayList<String>(positions));
	}
}
