/*
 * Lists arbitrary objects as single-line filter rows from the filter_item layout. A row shows an
 * element's title when the element is a SettingTitle, and its toString() otherwise. The caller's
 * list is held by reference, so getDate() returns that same list, and changes to it appear once
 * the adapter is notified.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.SettingTitle;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;

public class FilterAdapter extends BaseAdapter {

	private List<Object> dateArrayList;
	private LayoutInflater inflater;

	/**
	 * An ArrayList argument selects this overload. Both constructors do the same work.
	 */
	public FilterAdapter(Context context, ArrayList settingChilds) {
		inflater = LayoutInflater.from(context);
		this.dateArrayList = settingChilds;
	}

	public FilterAdapter(Context context, List settingRooms) {
		inflater = LayoutInflater.from(context);
		this.dateArrayList = settingRooms;
	}

	public List<Object> getDate() {
		return dateArrayList;
	}

	@Override
	public int getCount() {
		return dateArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold holderHold;
		if (convertView == null) {
			holderHold = new ViewHold();
			convertView = inflater.inflate(R.layout.filter_item);
			// The root of filter_item must itself be a TextView, since the inflated view is cast
			// directly.
			holderHold.tView = (TextView) convertView;
			convertView.setTag(holderHold);
		} else {
			holderHold = (ViewHold) convertView.getTag();
		}

		Object obj = getItem(position);
		if (obj instanceof SettingTitle)	
			holderHold.tView.setText(((SettingTitle)obj).getTitle());
		else
			holderHold.tView.setText(obj.toString());

		return convertView;
	}

	private static class ViewHold {
		TextView tView;
	}
}
