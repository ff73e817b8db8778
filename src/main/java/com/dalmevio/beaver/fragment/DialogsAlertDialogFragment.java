/*
 * Builds its dialog in each onCreateDialog by passing a fresh AlertDialog.Builder to
 * prepareBuilder and then creating it.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

/**
 * Alert dialog fragment whose content subclasses set in prepareBuilder.
 */
public class DialogsAlertDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActivity());
		prepareBuilder(builder);
		return builder.create();
	}

	/**
	 * Empty by default, so the base class alone shows a dialog with no title, message or buttons.
	 */
	protected void prepareBuilder(AlertDialog.Builder builder) {
	}
}
