/*
 * Supplies a twelve-cell phone keypad to a grid view. KEYS fixes the order of the cells, and
 * getItem turns its null slot into the localized delete label read once in the constructor.
 * getView reuses the recycled view or inflates a new one, then writes that label into it.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.beaver.R;

/**
 * Phone keypad: positions 0-8 are 1-9, 9 is empty, 10 is 0 and 11 deletes the last digit.
 */
public class TelGridAdapter extends BaseAdapter {
	/**
	 * null is the only slot getItem swaps for deleteText, so adding a second null would show a
	 * second delete label; the empty string gives a blank cell.
	 */
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};
	private LayoutInflater inflater;
	private String deleteText;

	public TelGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.deleteText = context.getString(R.string.vo_tel_delete);
	}

	@Override
	public int getCount() {
		return KEYS.length;
	}

	@Override
	public String getItem(int position) {
		return KEYS[position] == null ? deleteText : KEYS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The next line casts the inflated view straight to TextView, so the root of the key
			// layout must be a TextView.
			convertView = inflater.inflate(R.layout.vo_tel_key_item, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
