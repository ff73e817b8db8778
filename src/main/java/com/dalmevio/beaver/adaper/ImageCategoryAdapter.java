/*
 * Lists albums by category name and marks one position as current with a check mark.
 * setCurrentEntity moves the mark and redraws the list.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.CategoryImageEntity;

import java.util.List;

/**
 * Album list of the image picker; the current album is checked.
 */
public class ImageCategoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CategoryImageEntity> categories;
	/**
	 * Defaults to 0, so the first album is marked until setCurrentEntity is called.
	 */
	private int current;

	public ImageCategoryAdapter(Context context, List<CategoryImageEntity> categories) {
		this.inflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	public void setCurrentEntity(int position) {
		current = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getItem for a position.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public CategoryImageEntity getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The check image is set only when the row is inflated; recycled rows keep it and only
			// its visibility changes per position.
			convertView = inflater.inflate(R.layout.vo_check_item, parent, false);
			((ImageView) convertView.findViewById(R.id.vo_item_check)).setImageResource(R.drawable.checked);
		}
		((TextView) convertView.findViewById(R.id.vo_item_text)).setText(getItem(position).getCategory());
		// INVISIBLE rather than GONE keeps the mark's space, so row text stays aligned whether it
		// is checked or not.
		convertView.findViewById(R.id.vo_item_check).setVisibility(position == current ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
