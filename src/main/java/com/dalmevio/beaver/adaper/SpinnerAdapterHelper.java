/*
 * ArrayAdapter for spinners that lets registered listeners restyle each row after the base class
 * has bound it, for both the closed row and the drop-down. It can also put a default item at
 * position 0. When autoSetNotifyFlag is off, it reapplies the notifyOnChange value last set after
 * every notifyDataSetChanged.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;

/**
 * Spinner adapter that lets listeners style each row after it is bound, and can put a default
 * item (a placeholder) at position 0. With setAutoSetNotifyFlag(false), notifyDataSetChanged
 * keeps the flag given to setNotifyOnChange instead of turning it back on.
 */
public class SpinnerAdapterHelper<T> extends ArrayAdapter<T> {

	/**
	 * Called for every bound row with its item, row view, text view and this adapter.
	 */
	public interface AdapterHelperListener {
		/**
		 * onCreateView is called for the closed spinner row; the method below is called for each
		 * drop-down row.
		 */
		void onCreateView(Object item, View convertView, TextView tv, SpinnerAdapterHelper adapter);

		void onCreateDropDownView(Object item, View convertView, TextView tv, SpinnerAdapterHelper adapter);
	}

	private ArrayList<AdapterHelperListener> listeners = new ArrayList<AdapterHelperListener>(1);
	private boolean autoSetNotifyFlag = true;
	/**
	 * The last value given to setNotifyOnChange, which notifyDataSetChanged applies again.
	 */
	private boolean notifyOnChange = true;

	public SpinnerAdapterHelper(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public SpinnerAdapterHelper(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public SpinnerAdapterHelper(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SpinnerAdapterHelper(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SpinnerAdapterHelper(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public SpinnerAdapterHelper(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, objects);
	}

	public void addHelperListener(AdapterHelperListener listener) {
		// Null and duplicate listeners are ignored; listeners run in the order they were added.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setAutoSetNotifyFlag(boolean autoSetNotifyFlag) {
		this.autoSetNotifyFlag = autoSetNotifyFlag;
	}

	@Override
	public void setNotifyOnChange(boolean notifyOnChange) {
		this.notifyOnChange = notifyOnChange;
		// The value is both remembered and passed down, so the base adapter acts on it at once.
		super.setNotifyOnChange(notifyOnChange);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!autoSetNotifyFlag) {
			// For example, after setAutoSetNotifyFlag(false) and setNotifyOnChange(false), this
			// puts false back after each notify, so later add or insert calls do not notify one by
			// one.
			super.setNotifyOnChange(notifyOnChange);
		}
	}

	/**
	 * Puts the default item (e.g. "请选择") at position 0.
	 */
	public void setDefault(T defaultItem) {
		// Inserting shifts every existing item down by one; calling it twice puts in two defaults.
		insert(defaultItem, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView tv = findTextView(view);
		for (AdapterHelperListener listener : listeners) {
			// The default item at position 0 reaches listeners like any other item.
			listener.onCreateView(getItem(position), view, tv, this);
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		TextView tv = findTextView(view);
		for (AdapterHelperListener listener : listeners) {
			listener.onCreateDropDownView(getItem(position), view, tv, this);
		}
		return view;
	}

	/**
	 * A row whose root is a TextView is returned as is; otherwise it looks up android.R.id.text1,
	 * which gives null if the layout has no such view.
	 */
	static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		return (TextView) view.findViewById(android.R.id.text1);
	}
}
