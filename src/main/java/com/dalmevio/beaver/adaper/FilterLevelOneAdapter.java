/*
 * Shows a list of SettingDistrictChild entries as rows from the filter_item_level layout, with
 * each row showing the entry's title. The list passed in is kept by reference and returned as is
 * by getDate(). Views are recycled through a one-field holder stored in each row's tag.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.SettingDistrictChild;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

public class FilterLevelOneAdapter extends BaseAdapter {

	private ArrayList<SettingDistrictChild> dateArrayList;
	private LayoutInflater inflater;

	public FilterLevelOneAdapter(Context context, ArrayList<SettingDistrictChild> settingDistrictChilds) {
		inflater = LayoutInflater.from(context);
		this.dateArrayList = settingDistrictChilds;
	}

	public ArrayList<SettingDistrictChild> getDate() {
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
		// Position doubles as the id, so ids follow the current list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold holderHold;
		if (convertView == null) {
			holderHold = new ViewHold();
			convertView = inflater.inflate(R.layout.filter_item_level);
			// The root of filter_item_level must be a TextView for this cast to succeed.
			holderHold.tView = (TextView) convertView;
			convertView.setTag(holderHold);
		}
		else
		{
			holderHold = (ViewHold) convertView.getTag();
		}

		SettingDistrictChild distCh = (SettingDistrictChild)getItem(position);
		holderHold.tView.setText(distCh.getTitle());

		return convertView;
	}

	private static class ViewHold {
		TextView tView;
	}
}
