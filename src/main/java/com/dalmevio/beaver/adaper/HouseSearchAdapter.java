package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Search suggestions: one row per search type, each showing the type's title and the keyword
 * being typed. The picked row's typeFill is the keyword type of the search.
 */
public class HouseSearchAdapter extends BaseAdapter {

	public static class SearchItem {
		public String title;
		public String typeFill;

		public SearchItem(String title, String typeFill) {
			this.title = title;
			this.typeFill = typeFill;
		}
	}

	private LayoutInflater inflater;
	private ArrayList<SearchItem> items;
	private String keyWord = "";

	public HouseSearchAdapter(Context context, ArrayList<SearchItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Shows the keyword in every row.
	 */
	public void setText(String keyWord) {
		this.keyWord = keyWord == null ? "" : keyWord;
		notifyDataSetChanged();
	}

	public String getKeyWord() {
		return keyWord;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SearchItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).title + "：" + keyWord);
		return convertView;
	}
}
