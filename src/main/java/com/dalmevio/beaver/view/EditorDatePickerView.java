/*
 * Shows the field's current value in a tappable row, opens a DatePickerDialog seeded from that
 * text, and writes the chosen date back as text. The shown text is the single state: submission,
 * the required check and the comparison with the given value all read it directly.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.EditorElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Field "date": a row showing the date; a tap opens a date picker. The value is "yyyy-MM-dd".
 */
public class EditorDatePickerView extends BaseEditorView<EditorElement> implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {
	/**
	 * One pattern both reads the shown text and writes picked dates, so the two stay in the same
	 * form.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private TextView dateText;

	public EditorDatePickerView(Activity context, EditorElement element) {
		super(context, element);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.et_multiselect;
	}

	@Override
	protected void createViewContainer(View view) {
		TextView tv_title = (TextView) view.findViewById(R.id.et_title);
		tv_title.setText(mElement.getName());
		dateText = (TextView) view.findViewById(R.id.et_content);
		if (mElement.getPlaceholder() != null) {
			dateText.setHint(mElement.getPlaceholder());
		} else {
			dateText.setHint(R.string.please_choose);
		}
		dateText.setText(mElement.getCurrent_value());
		// The whole row, not just the text, opens the picker.
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Starts from the shown date, or today when there is none or it cannot be read.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		try {
			calendar.setTime(format.parse(dateText.getText().toString()));
		} catch (ParseException e) {
			// 没有日期时从今天开始
		}
		// Calendar months are zero-based, as DatePickerDialog expects, so no adjustment is needed.
		new DatePickerDialog(mContext, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// clear() resets the time fields, so only the picked year, month and day are set before
		// formatting.
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth);
		dateText.setText(format.format(calendar.getTime()));
	}

	@Override
	protected NameValuePair[] getResult() {
		// The text is sent as shown, so an empty field submits an empty value.
		return new NameValuePair[]{new BasicNameValuePair(mElement.getId(), dateText.getText().toString())};
	}

	@Override
	public boolean invalide() {
		// Trimmed, so text of only spaces counts as missing.
		if (mElement.isRequired() && "".equals(dateText.getText().toString().trim())) {
			TipTool.onCreateToastDialog(mContext, "请选择" + mElement.getName());
			return false;
		}
		return true;
	}

	@Override
	void setFocuse(boolean isFocus) {
		dateText.setFocusable(isFocus);
		if (isFocus) {
			dateText.requestFocus();
			// Focusing the field also opens the picker.
			onClick(dateText);
		}
	}

	@Override
	public boolean isChange() {
		// True when the shown date is still the given one; no value counts as "".
		String current = mElement.getCurrent_value() == null ? "" : mElement.getCurrent_value();
		// Compared exactly, so the same date written in another form counts as different.
		return current.equals(dateText.getText().toString());
	}
}
