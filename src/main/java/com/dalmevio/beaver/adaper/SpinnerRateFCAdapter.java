/*
 * Spinner adapter for RateItem entries that shows both rates at once. Besides the item's display
 * string, it fills a second text view with the item's getRateF and getRateC values for a chosen
 * year, each followed by a percent sign. The year starts at 1 and is changed through setYear, and
 * getView reads it each time a row is drawn.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.RateItem;

import java.util.List;

public class SpinnerRateFCAdapter extends SpinnerRightAdapter<RateItem> {
	/**
	 * Year passed to both getRateF and getRateC; setYear only assigns it, so rows already drawn
	 * keep the old rates.
	 */
	private int year = 1;

	public SpinnerRateFCAdapter(Context context, int textViewResourceId, int title) {
		super(context, textViewResourceId, title);
	}

	public SpinnerRateFCAdapter(Context context, int layoutId, int textViewResourceId, int title) {
		super(context, layoutId, textViewResourceId, title);
	}

	public SpinnerRateFCAdapter(Context context, int textViewResourceId, List<RateItem> objects, int title) {
		super(context, textViewResourceId, objects, title);
	}

	public SpinnerRateFCAdapter(Context context, int textViewResourceId, RateItem[] objects, int title) {
		super(context, textViewResourceId, objects, title);
	}

	public SpinnerRateFCAdapter(Context context, int layoutId, int textViewResourceId, List<RateItem> objects, int title) {
		super(context, layoutId, textViewResourceId, objects, title);
	}

	public SpinnerRateFCAdapter(Context context, int layoutId, int textViewResourceId, RateItem[] objects, int title) {
		super(context, layoutId, textViewResourceId, objects, title);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass sets the title and fills text1 first; the text_rate view is then shown
		// and filled with both rates.
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(R.id.text_rate);
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(12);
		RateItem rateItem = getItem(position);
		// The getRateF value comes first. For example, if getRateF(year) gives 4.9 and
		// getRateC(year) gives 3.25, the text is "4.9%,3.25%".
		textView.setText(rateItem.getRateF(year) + "%," + rateItem.getRateC(year) + "%");
		return view;
	}

	@Override
	protected void createSpinnerView(TextView spinnerText, RateItem t) {
		spinnerText.setText(t.getDisPlayString());
		spinnerText.setTextSize(12);
	}

	@Override
	protected void createDropDownView(TextView cb, RateItem t) {
		cb.setText(t.getDisPlayString());
	}

}
