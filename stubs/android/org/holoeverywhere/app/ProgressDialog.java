// Stands in for HoloEverywhere's org.holoeverywhere.app.ProgressDialog: a progress bar beside a message.
package org.holoeverywhere.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends Dialog {
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;
	private int mStyle = STYLE_SPINNER;
	private boolean mIndeterminate;
	private CharSequence mMessage;
	private ProgressBar mProgress;
	private TextView mMessageView;

	public ProgressDialog(Context context) {
		super(context);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setProgressStyle(int style) {
		mStyle = style;
	}

	public void setIndeterminate(boolean indeterminate) {
		mIndeterminate = indeterminate;
		if (mProgress != null) {
			mProgress.setIndeterminate(indeterminate);
		}
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(mStyle == STYLE_HORIZONTAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		mProgress = new ProgressBar(context, null, mStyle == STYLE_HORIZONTAL
				? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
		// A horizontal bar that is not indeterminate stays at its start. Unlike Android's
		// ProgressDialog, this stub has no setProgress or setMax to move it.
		mProgress.setIndeterminate(mIndeterminate || mStyle == STYLE_SPINNER);
		mMessageView = new TextView(context);
		mMessageView.setPadding(padding, 0, 0, 0);
		mMessageView.setText(mMessage);
		layout.addView(mProgress);
		layout.addView(mMessageView);
		setContentView(layout);
	}
}
