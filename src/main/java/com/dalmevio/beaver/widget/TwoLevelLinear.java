/*
 * Two-column picker: the left list shows districts and the right list shows the children of the
 * current district. Clicking a left item swaps the right list's adapter. Clicking a right item
 * reports the district title and the chosen child to the registered listener. setAdapterDate must
 * run before any click or setCurrentSelection, since both index into map, and it needs a non-empty
 * list because it takes the first entry.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.FilterAdapter;
import com.dalmevio.beaver.adaper.FilterLevelOneAdapter;
import com.dalmevio.beaver.entity.SettingDistrictChild;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;

public class TwoLevelLinear extends LinearLayout implements AdapterView.OnItemClickListener {

	private OnLevelTwoItemClickListener listener;
	private ListView levelOne, levelTwo;
	private FilterAdapter levelAdapter;
	private FilterLevelOneAdapter filterAdapter;
	/**
	 * The caller's list is kept as passed in; its indexes match the positions in the left list.
	 */
	private ArrayList<SettingDistrictChild> map;
	/**
	 * The district whose children fill the right list; right-list positions index into its
	 * children.
	 */
	private SettingDistrictChild currentSettingDistrictChild;

	public void setListener(OnLevelTwoItemClickListener listener) {
		this.listener = listener;
	}

	public TwoLevelLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TwoLevelLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TwoLevelLinear(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		levelOne = (ListView) LayoutInflater.inflate(getContext(),
				R.layout.listview_filter);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.0f);
		// This view is the click listener for both lists; onItemClick tells them apart by parent.
		levelOne.setOnItemClickListener(this);
		addView(levelOne, lParams);

		levelTwo = (ListView) LayoutInflater.inflate(getContext(),
				R.layout.listview_filter);
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0f);
		levelTwo.setPadding(30, 0, 30, 0);
		levelTwo.setOnItemClickListener(this);
		addView(levelTwo, lParams);
		// A clickable container consumes touches that miss both lists, so they do not reach the
		// views beneath it.
		setClickable(true);
		setFocusable(true);
	}

	public void setAdapterDate(final ArrayList<SettingDistrictChild> map) {
		this.map = map;
		// map.get(0) throws if the list is empty.
		currentSettingDistrictChild = map.get(0);
		filterAdapter = new FilterLevelOneAdapter(getContext(), map);
		levelAdapter = new FilterAdapter(getContext(),
				currentSettingDistrictChild.getChildren());
		levelOne.setAdapter(filterAdapter);
		levelTwo.setAdapter(levelAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == levelOne) {
			// A new adapter is built for each left click rather than refilling the old one.
			currentSettingDistrictChild = map.get(position);
			levelAdapter = new FilterAdapter(getContext(),
					currentSettingDistrictChild.getChildren());
			levelTwo.setAdapter(levelAdapter);

		} else if (parent == levelTwo) {
			if (listener != null) {
				// The cast requires the children list to hold Strings.
				listener.OnTwoItemClickListener(
						currentSettingDistrictChild.getTitle(),
						(String) currentSettingDistrictChild.getChildren().get(position));
			}
		}

	}

	/**
	 * Restores an earlier choice. Nothing happens if either argument is null. The buxian string or
	 * an empty district checks the first entry in both lists.
	 */
	public void setCurrentSelection(String district, String child) {
		if (district != null && child != null) {
			if (district.equals(getContext().getString(R.string.buxian))
					|| district.equals("")) {
				currentSettingDistrictChild = map.get(0);
				levelAdapter = new FilterAdapter(getContext(),
						currentSettingDistrictChild.getChildren());
				levelTwo.setAdapter(levelAdapter);
				levelOne.setItemChecked(0, true);
				levelTwo.setItemChecked(0, true);

			} else {
				// Every pass replaces the right list's adapter, even for districts that do not
				// match. With titles A, B, C and district "B", pass 0 shows A's children and
				// continues, pass 1 shows B's children and checks left row 1. If no title matches,
				// the right list ends up showing the last district's children.
				for (int i = 0; i < map.size(); i++) {
					currentSettingDistrictChild = map.get(i);
					levelAdapter = new FilterAdapter(getContext(),
							currentSettingDistrictChild.getChildren());
					levelTwo.setAdapter(levelAdapter);
					if (district.equals(currentSettingDistrictChild.getTitle())) {
						levelOne.setItemChecked(i, true);

					} else {
						continue;
					}

					if (child == null
							|| child.equals(R.string.buxian)) {
						break;
					}
					// Checks each child position equal to child; the break below then ends the
					// scan at the first district that matched.
					for (int j = 0; j < currentSettingDistrictChild
							.getChildren().size(); j++) {

						if (child.equals(currentSettingDistrictChild
								.getChildren().get(j))) {
							levelTwo.setItemChecked(j, true);
						}
					}
					break;

				}
			}
		}

	}

	/**
	 * Receives the title of the current district and the child string at the clicked right-list
	 * position.
	 */
	public interface OnLevelTwoItemClickListener {
		void OnTwoItemClickListener(String cityName, String areaName);
	}
}
