package com.dalmevio.beaver.adaper;

import android.content.Context;

import java.util.ArrayList;

/**
 * Client search suggestions; works as the house one.
 */
public class ClientSearchAdapter extends HouseSearchAdapter {

	public ClientSearchAdapter(Context context, ArrayList<SearchItem> items) {
		super(context, items);
	}
}
