/*
 * Shows a modal, light-themed, indeterminate spinner dialog with a waiting message while work
 * runs. The dialog is built fresh in each onCreateDialog call.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;

import com.dalmevio.beaver.R;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.app.ProgressDialog;

public class DialogsProgressFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getSupportActivity(), ThemeManager.LIGHT);
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getText(R.string.waiting));
		// Back presses and touches outside cannot cancel it, so the caller must dismiss the
		// fragment itself.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
