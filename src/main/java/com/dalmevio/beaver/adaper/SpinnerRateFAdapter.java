/*
 * Spinner adapter for RateItem entries. Besides the item's display string, it fills a second text
 * view with the item's getRateF value for a chosen year, followed by a percent sign. The year
 * starts at 1 and is changed through setYear, and getView reads it each time a row is drawn.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.RateItem;

import java.util.List;

public class SpinnerRateFAdapter extends SpinnerRightAdapter<RateItem> {
	/**
	 * Year passed to getRateF. setYear only assigns it, so rows already drawn keep the old rate
	 * until the list draws them again.
	 */
	private int year = 1;

	public SpinnerRateFAdapter(Context context, int textViewResourceId, int title) {
		super(context, textViewResourceId, title);
	}

	public SpinnerRateFAdapter(Context context, int layoutId, int textViewResourceId, int title) {
		super(context, layoutId, textViewResourceId, title);
	}

	public SpinnerRateFAdapter(Context context, int textViewResourceId, List<RateItem> objects, int title) {
		super(context, textViewResourceId, objects, title);
	}

	public SpinnerRateFAdapter(Context context, int textViewResourceId, RateItem[] objects, int title) {
		super(context, textViewResourceId, objects, title);
	}

	public SpinnerRateFAdapter(Context context, int layoutId, int textViewResourceId, List<RateItem> objects, int title) {
		super(context, layoutId, textViewResourceId, objects, title);
	}

	public SpinnerRateFAdapter(Context context, int layoutId, int textViewResourceId, RateItem[] objects, int title) {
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
		// The superclass first sets the title and fills text1 through createSpinnerView. The
		// text_rate view is then made visible and filled, so the closed spinner shows both the
		// item and its rate.
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(R.id.text_rate);
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(12);
		RateItem rateItem = getItem(position);
		textView.setText(rateItem.getRateF(year) + "%");
		return view;
	}

	@Override
	protected void createSpinnerView(TextView spinnerText, RateItem t) {
		spinnerText.setText(t.getDisPlayString());
		// Size 12 applies only to the closed spinner; drop-down rows keep their layout's text
		// size.
		spinnerText.setTextSize(12);
	}

	@Override
	protected void createDropDownView(TextView cb, RateItem t) {
		cb.setText(t.getDisPlayString());
	}

}
