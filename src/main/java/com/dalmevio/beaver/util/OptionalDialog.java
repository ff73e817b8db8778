/*
 * Builds a chooser dialog from the alert_mutilphone layout, where setTitle and addButton return
 * this for chaining. Each added button closes the dialog and passes its view, tagged with the
 * object given to addButton, to the listener given to the constructor. The show overloads set what
 * the cancel button does, then create and show the dialog.
 */
package com.dalmevio.beaver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;

import org.holoeverywhere.LayoutInflater;

public class OptionalDialog{

	private Activity activity;
	private AlertDialog mAlertDialog;
	private org.holoeverywhere.widget.LinearLayout containView;
	/**
	 * Insert position for the next button; starting at 1 keeps the buttons after the layout's
	 * first child and in the order they were added.
	 */
	private int index = 1;
	private LinearLayout.LayoutParams paramsBtn;

	public OptionalDialog(Activity activity,
			OptionalBtnClickListener mListener) {
		paramsBtn = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are in pixels, so this gap is 20 pixels at every screen density.
		paramsBtn.bottomMargin = 20;
		this.activity = activity;
		this.mListener = mListener;
		containView = (org.holoeverywhere.widget.LinearLayout) LayoutInflater.inflate(this.activity,
				R.layout.alert_mutilphone);
	}

	public OptionalDialog setTitle(String title) {
		TextView tv_title = (TextView) containView.findViewById(R.id.title);
		tv_title.setText(title);
		return this;
	}

	public OptionalDialog addButton(String text, Object tag) {
		TextView button = (TextView) LayoutInflater.inflate(activity,
				R.layout.layout_phone_btn);
		button.setText(text);
		button.setTag(tag);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mAlertDialog is assigned only by show, so these buttons work only after show has
				// been called.
				mAlertDialog.dismiss();
				if (mListener != null) {
					mListener.onOptionalBtnClick(v);
				}
			}
		});
		containView.addView(button, index++, paramsBtn);
		return this;
	}

	public void show(boolean isCanceledOnTouchOutside) {
		show(isCanceledOnTouchOutside, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
	}

	public void show(boolean isCanceledOnTouchOutside,
			final OptionalBtnClickListener clickListener) {
		show(isCanceledOnTouchOutside, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				if (clickListener != null) {
					clickListener.onOptionalBtnClick(v);
				}
			}
		});
	}

	/**
	 * Clears the cancel button's top margin and uses the one flag for both back-key and
	 * outside-touch cancelling.
	 */
	private void show(boolean isCanceledOnTouchOutside, View.OnClickListener listener) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) containView.findViewById(R.id.btn_cancel)
				.getLayoutParams();
		param.topMargin = 0;
		containView.findViewById(R.id.btn_cancel).setLayoutParams(param);
		containView.findViewById(R.id.btn_cancel).setOnClickListener(listener);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(containView);
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		mAlertDialog.setCancelable(isCanceledOnTouchOutside);
		mAlertDialog.show();
	}

	public void show() {
		show(true);
	}

	/**
	 * Receives the clicked view; for an added button, getTag returns the object passed to
	 * addButton.
	 */
	public interface OptionalBtnClickListener {
		public void onOptionalBtnClick(View v);
	}
	
	private OptionalBtnClickListener mListener;

}
