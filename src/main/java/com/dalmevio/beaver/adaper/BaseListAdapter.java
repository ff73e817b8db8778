/*
 * Holds the item list and the inflater used by the list adapters, and answers count, item and id
 * queries from that list. Ids are the positions themselves.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    private ArrayList<T> dateArrayList = new ArrayList<T>();

    public BaseListAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public interface OnAdapterItemCheckedChangeListener {
        public void onCheckedLeftChanged(int pos);
    }

    @Override
    public int getCount() {
        return dateArrayList.size();
    }

    public void clearAll() {
        dateArrayList.clear();
    }

    /**
     * Returns the live list, so edits made through it change what the adapter shows.
     */
    public ArrayList<T> getDate() {
        return dateArrayList;
    }

    @Override
    public T getItem(int pos) {
        return dateArrayList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged; callers must refresh the
     * view themselves.
     */
    public void setDate(ArrayList<T> arr) {
        this.dateArrayList = arr;
    }
}
