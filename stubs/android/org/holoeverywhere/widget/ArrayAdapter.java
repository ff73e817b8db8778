// Stands in for HoloEverywhere's org.holoeverywhere.widget.ArrayAdapter: the android.widget.ArrayAdapter,
// whose rows may be layouts that hold android.R.id.text1 when no text field id is given.
package org.holoeverywhere.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
	private int resource;
	private int dropDownResource;
	private int fieldId;

	public ArrayAdapter(Context context, int resource) {
		super(context, resource);
		remember(resource, 0);
	}

	public ArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		remember(resource, textViewResourceId);
	}

	public ArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
		remember(resource, 0);
	}

	public ArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
		remember(resource, textViewResourceId);
	}

	public ArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		remember(resource, 0);
	}

	public ArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		remember(resource, textViewResourceId);
	}

	private void remember(int resource, int fieldId) {
		this.resource = resource;
		this.dropDownResource = resource;
		this.fieldId = fieldId;
	}

	@Override
	public void setDropDownViewResource(int resource) {
		super.setDropDownViewResource(resource);
		this.dropDownResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, parent, resource);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, parent, dropDownResource);
	}

	private View row(int position, View convertView, ViewGroup parent, int res) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(res, parent, false);
		// With no field id, a row that is not itself a TextView gets its android.R.id.text1
		// filled, and a row lacking that view is returned untouched; android.widget.ArrayAdapter
		// instead throws IllegalStateException when the row is not a TextView.
		TextView text = fieldId != 0 ? (TextView) view.findViewById(fieldId)
				: view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
		T item = getItem(position);
		if (text != null) {
			text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
		}
		return view;
	}
}
