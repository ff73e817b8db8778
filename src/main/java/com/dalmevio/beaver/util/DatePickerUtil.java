/*
 * Builds a dialog with a date picker above a 24-hour time picker, both started from the caller's
 * Calendar. OK writes the picked values back into that same Calendar and then calls the listener;
 * cancel leaves it unchanged.
 */
package com.dalmevio.beaver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Dialog that edits the date and time of the given Calendar in place and then tells the listener.
 */
public class DatePickerUtil {

	public interface CheckBackListener {
		void updateDateAndTime();
	}

	private Context mContext;
	private CheckBackListener mListener;
	/**
	 * Shared with the caller and changed in place, so the caller sees the new time through its own
	 * reference.
	 */
	private Calendar mCalendar;

	public DatePickerUtil(Context context, LayoutInflater inflater, CheckBackListener listener, Calendar calendar) {
		mContext = context;
		mListener = listener;
		mCalendar = calendar;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(mContext);
		// Calendar months are 0-based, as are DatePicker's, so the month passes through unchanged
		// both ways.
		datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(mContext);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The scroll view lets both pickers stay reachable when they are taller than the dialog.
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(layout);
		new AlertDialog.Builder(mContext).setView(scrollView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only year to minute are set; seconds and milliseconds keep their old
						// values.
						mCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// Called after the Calendar is updated, so the listener reads the new date
						// and time.
						mListener.updateDateAndTime();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
