/*
 * Base ArrayAdapter for spinners whose rows carry a title next to the value. Subclasses write the
 * value text through two protected hooks: createSpinnerView for the closed spinner and
 * createDropDownView for each drop-down row. getView lets the superclass build the row, sets the
 * title given at construction, calls the spinner hook, and recolors the text if the item equals
 * the default set by setDefaultText. getDropDownView right-aligns the text on a white background
 * before calling the drop-down hook.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;

import java.util.List;

import org.holoeverywhere.widget.ArrayAdapter;

public class SpinnerRightAdapter<T> extends ArrayAdapter<T> {
	private int mTextViewResourceId;
	/**
	 * Title text resolved once in init from the string resource id; it is protected so subclasses
	 * can read it.
	 */
	protected String mTextTitle;
	/**
	 * Item inserted by setDefaultText; a row whose item equals it gets the highlight color.
	 */
	private T defaultT;
	public SpinnerRightAdapter(Context context, int textViewResourceId, int title) {
		super(context, textViewResourceId);
		init(context, textViewResourceId, title);
	}

	public SpinnerRightAdapter(Context context, int layoutId, int textViewResourceId, int title) {
		super(context, layoutId, textViewResourceId);
		init(context, textViewResourceId, title);
	}

	public SpinnerRightAdapter(Context context, int textViewResourceId, List<T> objects, int title) {
		super(context, textViewResourceId, objects);
		init(context, textViewResourceId, title);
	}

	public SpinnerRightAdapter(Context context, int textViewResourceId, T[] objects, int title) {
		super(context, textViewResourceId, objects);
		init(context, textViewResourceId, title);
	}

	public SpinnerRightAdapter(Context context, int layoutId, int textViewResourceId, T[] objects, int title) {
		super(context, layoutId, textViewResourceId, objects);
		init(context, textViewResourceId, title);
	}

	public SpinnerRightAdapter(Context context, int layoutId, int textViewResourceId, List<T> objects, int title) {
		super(context, layoutId, textViewResourceId, objects);
		init(context, textViewResourceId, title);
	}
	public void setDefaultText(T defaultText){
		// Inserted at index 0, so the default becomes the first choice. Calling this twice inserts
		// two items, but only the latest is remembered for the color check.
		this.insert(defaultText, 0);
		defaultT=defaultText;
	}

	private void init(Context context, int textViewResourceId, int title) {
		mTextViewResourceId = textViewResourceId;
		// title must be a valid string resource id, or getString throws
		// Resources.NotFoundException.
		mTextTitle = context.getString(title);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mTextViewResourceId);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		view = super.getView(position, convertView, parent);
		TextView spinnerTextTitle = (TextView) view.findViewById(R.id.text_title);
		spinnerTextTitle.setText(mTextTitle);
		TextView spinnerText = (TextView) view.findViewById(android.R.id.text1);
		this.createSpinnerView(spinnerText, getItem(position));
		// Every item must be non-null, because equals is called on the item rather than on
		// defaultT.
		if (getItem(position).equals(defaultT)){
			spinnerText.setTextColor(view.getContext().getResources().getColor(R.color.home_special_top_tip));
		}
		return view;
	}
	/**
	 * Empty here, so the base class leaves text1 as the superclass prepared it.
	 */
	protected void createSpinnerView(TextView spinnerText,T t){
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView text;
		view = super.getDropDownView(position, convertView, parent);
		text = (TextView) view.findViewById(android.R.id.text1);
		// Right alignment with vertical centering, on an opaque white background, is applied
		// before the hook so that the hook can still override either setting.
		text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		text.setBackgroundColor(Color.WHITE);
		this.createDropDownView(text, getItem(position));
		return view;
	}
	protected void createDropDownView(TextView cb,T t){
	}
}
