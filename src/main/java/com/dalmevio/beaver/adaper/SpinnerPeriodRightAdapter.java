/*
 * Shows a spinner of year counts read from a text-array resource. Each entry is rendered as the
 * number of years plus the matching number of months, in both the closed spinner and its
 * drop-down. The factory methods load the array and store the two unit labels in static fields
 * before building the adapter. Both rendering hooks read those fields, so every instance shares
 * whichever labels the latest factory call loaded.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.widget.TextView;

import com.dalmevio.beaver.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerPeriodRightAdapter extends SpinnerRightAdapter<CharSequence> {
	/**
	 * Unit label appended after the year count; set only in createFromResource and shared by every
	 * instance, together with periodString.
	 */
	private static String yearString;
	private static String periodString;

	/**
	 * 用于生成带有周期控制的适配器
	 */
	public static SpinnerPeriodRightAdapter createFromResource(Context context, int arrayResId, int textViewResourceId, int title) {
		CharSequence[] strings = context.getResources().getTextArray(arrayResId);
		// The labels are stored before the adapter is constructed, so they are in place when the
		// first row is drawn.
		yearString = context.getString(R.string.year);
		periodString = context.getString(R.string.period);
		return new SpinnerPeriodRightAdapter(context, textViewResourceId, strings, title);
	}

	/**
	 * 用于生成带有周期控制的适配器
	 */
	public static SpinnerPeriodRightAdapter createFromResource(Context context, int arrayResId, int layoutId, int textViewResourceId, int title) {
		CharSequence[] strings = context.getResources().getTextArray(arrayResId);
		yearString = context.getString(R.string.year);
		periodString = context.getString(R.string.period);
		return new SpinnerPeriodRightAdapter(context, layoutId, textViewResourceId, strings, title);
	}

	/**
	 * Starts with an empty list and passes the layout, text view and title on to the superclass.
	 */
	public SpinnerPeriodRightAdapter(Context context, int layoutId, int textViewResourceId, int title) {
		super(context, layoutId, textViewResourceId, new ArrayList<CharSequence>(), title);
	}

	public SpinnerPeriodRightAdapter(Context context, int textViewResourceId, int title) {
		super(context, textViewResourceId, title);
	}

	public SpinnerPeriodRightAdapter(Context context, int textViewResourceId, List<CharSequence> objects, int title) {
		super(context, textViewResourceId, objects, title);
	}

	public SpinnerPeriodRightAdapter(Context context, int textViewResourceId, CharSequence[] objects, int title) {
		super(context, textViewResourceId, objects, title);
	}

	public SpinnerPeriodRightAdapter(Context context, int layoutId, int textViewResourceId, CharSequence[] objects, int title) {
		super(context, layoutId, textViewResourceId, objects, title);
	}

	public SpinnerPeriodRightAdapter(Context context, int layoutId, int textViewResourceId, List<CharSequence> objects, int title) {
		super(context, layoutId, textViewResourceId, objects, title);
	}

	/**
	 * 带有 年 和 月数
	 */
	@Override
	protected void createSpinnerView(TextView spinnerText, CharSequence t) {
		// Each entry must be an integer string, or Integer.valueOf throws NumberFormatException.
		// For entry "5" the text is 5, the year label, two spaces, 60 and then the period label.
		int years = Integer.valueOf(t.toString());
		spinnerText.setText(years + yearString + "  " + years * 12 + periodString);
	}

	/**
	 * 带有 年 和 月数
	 */
	@Override
	protected void createDropDownView(TextView cb, CharSequence t) {
		// Uses the same format as the closed spinner, so a drop-down row reads the same as the
		// selected value.
		int years = Integer.valueOf(t.toString());
		cb.setText(years + yearString + "  " + years * 12 + periodString);
	}

}
