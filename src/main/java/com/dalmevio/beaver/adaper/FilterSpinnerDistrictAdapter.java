/*
 * Spinner rows for SettingDistrictChild items. Each view comes from the helper base, which binds
 * the item's default text and runs its listeners, and the district title is then written over that
 * text in both the closed row and the drop-down.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevio.beaver.entity.SettingDistrictChild;

import java.util.List;

/**
 * District spinner: each row shows the district's title.
 */
public class FilterSpinnerDistrictAdapter extends SpinnerAdapterHelper<SettingDistrictChild> {

	public FilterSpinnerDistrictAdapter(Context context, int textViewResourceId, List<SettingDistrictChild> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The title is set after super.getView returns, so it overwrites both the base text and
		// any text a helper listener set; other styling a listener applied stays.
		findTextView(view).setText(getItem(position).getTitle());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		findTextView(view).setText(getItem(position).getTitle());
		return view;
	}
}
