/*
 * Shows a date as text and opens a date picker when tapped. Construction sets the calendar to the
 * current time plus 25 hours, rounded to the nearest half hour, and shows it. The first tap
 * creates a single DatePickerUtil that gets this view as its listener and the same Calendar that
 * getCalendar returns. updateDateAndTime rebuilds the text from that calendar. Taps do nothing
 * until an inflater is supplied, either by the two-argument constructor or by setlayoutInflater.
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

/**
 * 自定以控件，添加一个对话框，选择合适的日期
 */
public class DateTextView extends TextView implements View.OnClickListener, DatePickerUtil.CheckBackListener {

	private LayoutInflater mInflater;

	public void setlayoutInflater(LayoutInflater layoutInflater) {
		mInflater = layoutInflater;
	}

	public DateTextView(Context context, LayoutInflater layoutInflater) {
		super(context);
		init();
		mInflater = layoutInflater;
	}

	public DateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private SimpleDateFormat df = new SimpleDateFormat("yyyy年M月d日");

	private Calendar mCalendar;

	private void init() {
		setOnClickListener(this);
		mCalendar = Calendar.getInstance(Locale.CHINA);
		// 取25小时之后的时间，并按半小时取整
        long t =mCalendar.getTimeInMillis();
		// For example, a time of 11:10 on the next day is nearer 11:00 than 11:30, so round picks
		// 11:00; 11:20 would become 11:30.
		long temp = Math.round((t+25 * 60 * 60 * 1000)/(30 * 60 * 1000.0)) *30 * 60 * 1000;
		mCalendar.setTimeInMillis(temp);
		// 设置一个当前的日期和时间
		updateDateAndTime();
	}

	private DatePickerUtil util;

	/**
	 * 当对话框: 想要打开的时候会被调用
	 */
	@Override
	public void onClick(View v) {
		if (mInflater != null) {
			if (util == null)
				util = new DatePickerUtil(this.getContext(), mInflater, this, mCalendar);
			util.show();
		}
	}

	@Override
	public void updateDateAndTime() {
		setTextSize(17.0f);
		setText(df.format(mCalendar.getTime()).replace("PM", "下午").replace("AM", "上午"));
	}

	public Calendar getCalendar() {
		return mCalendar;
	}
}
