/*
 * Shows a date and a 12-hour time as text and opens a picker when tapped. init sets the calendar
 * to the current time plus 25 hours, rounded to the nearest half hour. The first tap creates a
 * DatePickerUtil that gets this view as its listener and the same Calendar instance that
 * getCalendar returns, so all of them work on one object.
 */
package com.dalmevio.beaver.widgetext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.beaver.util.DatePickerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeTextView extends TextView implements View.OnClickListener,
		DatePickerUtil.CheckBackListener {

	private LayoutInflater mInflater;

	public void setlayoutInflater(LayoutInflater layoutInflater) {
		mInflater = layoutInflater;
	}

	public DateTimeTextView(Context context, LayoutInflater layoutInflater) {
		super(context);
		init();
		mInflater = layoutInflater;
	}

	public DateTimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DateTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Depending on the default locale, a renders AM or PM, which updateDateAndTime replaces with
	 * Chinese words. h gives hours 1 to 12, so 13:30 appears as PM1:30 before that replacement.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy年M月d日 ah:mm");

	private Calendar mCalendar;

	private void init() {
		setOnClickListener(this);
		mCalendar = Calendar.getInstance(Locale.CHINA);
		// 取25小时之后的时间，并按半小时取整
		long t =mCalendar.getTimeInMillis();
		long temp = Math.round((t+25 * 60 * 60 * 1000)/(30 * 60 * 1000.0)) *30 * 60 * 1000;
		mCalendar.setTimeInMillis(temp);
		updateDateAndTime();
	}

	private DatePickerUtil util;

	@Override
	public void onClick(View v) {
		if (mInflater != null) {
			if (util == null)
				util = new DatePickerUtil(this.getContext(), mInflater, this,
						mCalendar);
			util.show();
		}
	}

	@Override
	public void updateDateAndTime() {
		setText(df.format(mCalendar.getTime()).replace("PM", "下午")
				.replace("AM", "上午"));
	}

	public Calendar getCalendar() {
		return mCalendar;
	}

}
