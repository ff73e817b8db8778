/*
 * Builds the fixed option lists for the house and client search screens; each item pairs a
 * localized label from the string resources with a key string.
 */
package com.dalmevio.beaver.util;

import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.ClientSearchAdapter;
import com.dalmevio.beaver.adaper.HouseSearchAdapter;

import java.util.ArrayList;

public class DataCreateUtil {
    /**
     * Returns seven house options in display order, keyed tel, code, delegatecode, community,
     * housenumber, building and name, in a list built fresh on each call.
     */
    public static ArrayList<HouseSearchAdapter.SearchItem> getDate(Context context) {
        ArrayList<HouseSearchAdapter.SearchItem> mData = new ArrayList<HouseSearchAdapter.SearchItem>(6);
        mData.add(new HouseSearchAdapter.SearchItem(context.getString(R.string.house_tel), "tel"));
        mData.add(new HouseSearchAdapter.SearchItem(context.getString(R.string.house_code), "code"));
        mData.add(new HouseSearchAdapter.SearchItem(context.getString(R.string.house_delegate_code), "delegatecode"));
        mData.add(new HouseSearchAdapter.SearchItem(context.getString(R.string.house_community), "community"));
        mData.add(new HouseSearchAdapter.SearchItem(context.getString(R.string.house_number), "housenumber"));
        mData.add(new HouseSearchAdapter.SearchItem(context.getString(R.string.house_builder), "building"));
        mData.add(new HouseSearchAdapter.SearchItem(context.getString(R.string.house_name), "name"));
        return mData;
    }

    /**
     * Client search has three options, keyed tel, code and name; the Context is used only to read
     * their labels.
     */
    public static ArrayList<ClientSearchAdapter.SearchItem> getClientDate(Context context) {
        ArrayList<ClientSearchAdapter.SearchItem> mData = new ArrayList<ClientSearchAdapter.SearchItem>(6);
        mData.add(new ClientSearchAdapter.SearchItem(context.getString(R.string.custom_tel), "tel"));
        mData.add(new ClientSearchAdapter.SearchItem(context.getString(R.string.custom_code), "code"));
        mData.add(new ClientSearchAdapter.SearchItem(context.getString(R.string.custom_name), "name"));
        return mData;
    }
}
