// Stands in for HoloEverywhere's org.holoeverywhere.app.AlertDialog: a holo Dialog (appcompat
// alert dialog theme) showing a title or custom title, a message, a view or list, and buttons.
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.holoeverywhere.ThemeManager;

public class AlertDialog extends Dialog {
	private static final int[] BUTTONS = { BUTTON_NEGATIVE, BUTTON_POSITIVE };
	private CharSequence mTitle;
	private View mCustomTitle;
	private int mIcon;
	private CharSequence mMessage;
	private View mView;
	private ListAdapter mAdapter;
	private DialogInterface.OnClickListener mItemListener;
	private final CharSequence[] mButtonTexts = new CharSequence[2];
	private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[2];

	protected AlertDialog(Context context, int theme) {
		super(context, alertTheme(context, theme));
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private static int alertTheme(Context context, int theme) {
		if (ThemeManager.isResource(theme)) {
			return theme;
		}
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.alertDialogTheme, value, true);
		return value.resourceId;
	}

	/**
	 * In this stub the title is only stored here and read once in onCreate, so a title set after
	 * the dialog is first shown never appears. Android's AlertDialog updates the title it shows.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int padding = dp(24);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(0, 0, 0, dp(8));
		if (mCustomTitle != null) {
			root.addView(mCustomTitle);
		} else if (mTitle != null) {
			TextView title = text(mTitle, R.style.TextAppearance_AppCompat_Title);
			title.setCompoundDrawablesWithIntrinsicBounds(mIcon, 0, 0, 0);
			title.setCompoundDrawablePadding(dp(8));
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setPadding(padding, padding, padding, 0);
			root.addView(title);
		}
		if (mMessage != null) {
			ScrollView scroll = new ScrollView(context);
			TextView message = text(mMessage, R.style.TextAppearance_AppCompat_Subhead);
			message.setPadding(padding, dp(16), padding, 0);
			scroll.addView(message);
			root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		View content = mView;
		if (mAdapter != null) {
			ListView list = new ListView(context);
			list.setAdapter(mAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mItemListener != null) {
						mItemListener.onClick(AlertDialog.this, position);
					}
					dismiss();
				}
			});
			content = list;
		}
		if (content != null) {
			root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.END);
		bar.setPadding(dp(8), dp(8), dp(8), 0);
		for (int i = 0; i < BUTTONS.length; i++) {
			if (mButtonTexts[i] != null) {
				bar.addView(button(mButtonTexts[i], BUTTONS[i], mButtonListeners[i]));
			}
		}
		if (bar.getChildCount() > 0) {
			root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);
	}

	private TextView text(CharSequence text, int appearance) {
		TextView view = new TextView(getContext());
		TextViewCompat.setTextAppearance(view, appearance);
		view.setText(text);
		return view;
	}

	private Button button(CharSequence text, final int which, final DialogInterface.OnClickListener listener) {
		Button button = new AppCompatButton(getContext(), null, R.attr.buttonBarButtonStyle);
		button.setId(which == BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(AlertDialog.this, which);
				}
				dismiss();
			}
		});
		return button;
	}

	private int dp(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density);
	}

	public static class Builder {
		private final Context mContext;
		private final int mTheme;
		private CharSequence mTitle;
		private View mCustomTitle;
		private int mIcon;
		private CharSequence mMessage;
		private View mView;
		private ListAdapter mAdapter;
		private DialogInterface.OnClickListener mItemListener;
		private final CharSequence[] mButtonTexts = new CharSequence[2];
		private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[2];
		private boolean mCancelable = true;
		private DialogInterface.OnCancelListener mCancelListener;

		public Builder(Context context) {
			this(context, 0);
		}

		public Builder(Context context, int theme) {
			mContext = context;
			mTheme = theme;
		}

		public Context getContext() {
			return mContext;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(mContext.getText(title));
		}

		public Builder setCustomTitle(View view) {
			mCustomTitle = view;
			return this;
		}

		public Builder setIcon(int icon) {
			mIcon = icon;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(mContext.getText(message));
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
			mAdapter = adapter;
			mItemListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return button(0, text, listener);
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return button(0, mContext.getText(text), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return button(1, text, listener);
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return button(1, mContext.getText(text), listener);
		}

		private Builder button(int index, CharSequence text, DialogInterface.OnClickListener listener) {
			mButtonTexts[index] = text;
			mButtonListeners[index] = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mCancelListener = listener;
			return this;
		}

		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(mContext, mTheme);
			dialog.mTitle = mTitle;
			dialog.mCustomTitle = mCustomTitle;
			dialog.mIcon = mIcon;
			dialog.mMessage = mMessage;
			dialog.mView = mView;
			dialog.mAdapter = mAdapter;
			dialog.mItemListener = mItemListener;
			System.arraycopy(mButtonTexts, 0, dialog.mButtonTexts, 0, 2);
			System.arraycopy(mButtonListeners, 0, dialog.mButtonListeners, 0, 2);
			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mCancelListener);
			return dialog;
		}

		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
