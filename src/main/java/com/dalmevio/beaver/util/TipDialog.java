/*
 * Shows custom warning and OK dialogs built from the warning_dialog layout on a given Activity.
 * Every onWarningDialog overload fills in any missing title, button text or color and ends in the
 * six-argument version. That version binds the texts, shows the dialog and wires the cancel and
 * confirm rows. The onOKDialog methods build the same layout with the cancel row hidden. The
 * static fields hold defaults written by the shorter overloads and are shared by every caller, so
 * a color set by one call carries over to later calls that pass none.
 */
package com.dalmevio.beaver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;

public class TipDialog {

	private static String mTitle = "";

	private static String mMessage = "";

	private static String mConfirmBtnText = "";

	/**
	 * Color resource id, not a color value; it is resolved through getColor when a dialog is
	 * shown. Only the boolean overload changes it, and the new value stays for every later
	 * default-color call, including both onOKDialog versions that set the button color.
	 */
	private static int mConfirmBtnColor = R.color.home_special_lv_item_location;

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private TipDialog() {
	}

	/*
	 * 
	 * Different style tip dialog show start
	 */

	public static void onWarningDialog(final Activity act) {

		// Title, message and button text all come from fixed string resources; the color is
		// whatever the static field holds from earlier calls.
		mTitle = act.getString(R.string.alert_title);
		mMessage = act.getString(R.string.discard_edit);
		mConfirmBtnText = act.getString(R.string.special_giveup);
		onWarningDialog(act, mMessage, mTitle, mConfirmBtnText,
						mConfirmBtnColor);
	}

	public static void onWarningDialog(final Activity act, String message) {
		// A null listener means that confirming will finish the activity.
		onWarningDialog(act, message, null);
	}

	public static void onWarningDialog(final Activity act, String message,
									   SureListener l) {
		mTitle = act.getResources().getString(R.string.alert_title);

		mConfirmBtnText = act.getResources().getString(R.string.special_giveup);

		onWarningDialog(act, message, mTitle, mConfirmBtnText,
						mConfirmBtnColor, l);
	}

	public static void onWarningDialog(final Activity act, String message,
									   boolean confirmBtnColorIsRed) {
		mTitle = act.getString(R.string.alert_title);

		mConfirmBtnText = act.getString(R.string.special_giveup);

		// true picks the red resource and false restores the default one; either way the choice is
		// stored in the static field, so later calls without a color keep it.
		if (confirmBtnColorIsRed)
			mConfirmBtnColor = R.color.border_font_red;
		else
			mConfirmBtnColor = R.color.home_special_lv_item_location;

		onWarningDialog(act, message, mTitle, mConfirmBtnText,
						mConfirmBtnColor);
	}

	public static void onWarningDialog(final Activity act, String message,
									   String title, String confirmBtnText) {
		onWarningDialog(act, message, title, confirmBtnText, mConfirmBtnColor);
	}

	public static void onWarningDialog(final Activity act, String message,
									   String title, String confirmBtnText, SureListener listener) {
		onWarningDialog(act, message, title, confirmBtnText, mConfirmBtnColor,
						listener);
	}

	public static void onWarningDialog(final Activity act, String message,
									   String title, String confirmBtnText, int confirmBtnColor) {
		onWarningDialog(act, message, title, confirmBtnText, confirmBtnColor,
						null);
	}

	/**
	 * All onWarningDialog overloads end here. The message is centered, the confirm text takes the
	 * given color resource, and the click handlers are attached after show() returns the live
	 * dialog that they close.
	 */
	public static void onWarningDialog(final Activity act, String message,
									   String title, String confirmBtnText, int confirmBtnColor,
									   final SureListener listener) {
		LayoutInflater inflater = act.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		final View dialogView = inflater
				.inflate(R.layout.warning_dialog, null);

		RelativeLayout cancelRL = (RelativeLayout) dialogView
				.findViewById(R.id.cancel_rl);
		RelativeLayout comfirmRL = (RelativeLayout) dialogView
				.findViewById(R.id.confirm_rl);

		TextView tvTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.warning_words);
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.cancel);
		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.confirm);
		tvTitle.setText(title);
		tvMessage.setText(message);
		tvMessage.setGravity(Gravity.CENTER);
		tvConfirm.setText(confirmBtnText);

		// confirmBtnColor must be a color resource id, because it is looked up here rather than
		// used as a color directly.
		tvConfirm.setTextColor(act.getResources().getColor(confirmBtnColor));

		builder.setView(dialogView).create();

		final AlertDialog dlg = builder.show();

		cancelRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		comfirmRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismiss runs before the listener or finish(), so the dialog is already closed
				// when the caller reacts.
				dlg.dismiss();
				// without a listener, confirming closes the activity
				if (listener != null) {
					listener.onClick(v);
				} else
					act.finish();
			}
		});
	}

	public interface SureListener {
		public void onClick(View v);
	}

	public static void onOKDialog(final Activity act, String message) {
		onOKDialog(act, message, null);
	}

	/**
	 * The button text defaults to the button_haode string; the title may be null, which hides the
	 * title view in the four-argument version.
	 */
	public static void onOKDialog(final Activity act, String message,
								  String title) {
		mConfirmBtnText = act.getString(R.string.button_haode);
		onOKDialog(act, message, title, mConfirmBtnText);
	}

	public static void onOKDialog(final Activity act, String message,
								  String title, String confirmBtnText) {
		LayoutInflater inflater = act.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		final View dialogView = inflater
				.inflate(R.layout.warning_dialog, null);

		View devider = dialogView.findViewById(R.id.divider1);
		RelativeLayout cancelRL = (RelativeLayout) dialogView
				.findViewById(R.id.cancel_rl);
		RelativeLayout comfirmRL = (RelativeLayout) dialogView
				.findViewById(R.id.confirm_rl);

		TextView tvTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.warning_words);
		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.confirm);

		// A null or empty title hides the title view instead of leaving a blank line.
		if (title != null && !"".equals(title))
			tvTitle.setText(title);
		else
			tvTitle.setVisibility(View.GONE);

		tvMessage.setText(message);
		tvMessage.setGravity(Gravity.CENTER);
		// With the cancel row gone, the confirm row is the only button.
		cancelRL.setVisibility(View.GONE);
		tvConfirm.setTextColor(act.getResources().getColor(mConfirmBtnColor));
		tvConfirm.setText(confirmBtnText);

		builder.setView(dialogView).create();

		final AlertDialog dlg = builder.show();

		comfirmRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming here only closes the dialog; there is no callback and no finish().
				dlg.dismiss();

			}
		});
	}

	/**
	 * Same layout and rules as the four-argument version, but confirming also runs
	 * listener.callback().
	 */
	public static void onOKDialog(final Activity act, String message,
								  String title, String confirmBtnText, final CallBackListener listener) {
		LayoutInflater inflater = act.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		final View dialogView = inflater
				.inflate(R.layout.warning_dialog, null);

		View devider = dialogView.findViewById(R.id.divider1);
		RelativeLayout cancelRL = (RelativeLayout) dialogView
				.findViewById(R.id.cancel_rl);
		RelativeLayout comfirmRL = (RelativeLayout) dialogView
				.findViewById(R.id.confirm_rl);

		TextView tvTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		TextView tvMessage = (TextView) dialogView
				.findViewById(R.id.warning_words);
		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.confirm);

		if (title != null && !"".equals(title))
			tvTitle.setText(title);
		else
			tvTitle.setVisibility(View.GONE);

		tvMessage.setText(message);
		tvMessage.setGravity(Gravity.CENTER);
		cancelRL.setVisibility(View.GONE);
		tvConfirm.setTextColor(act.getResources().getColor(mConfirmBtnColor));
		tvConfirm.setText(confirmBtnText);

		builder.setView(dialogView).create();

		final AlertDialog dlg = builder.show();

		comfirmRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.dismiss();
				// The listener is called without a null check, so callers must pass one; it runs
				// after the dismiss.
				listener.callback();

			}
		});
	}

	public interface CallBackListener {
		public void callback();
	}

}
