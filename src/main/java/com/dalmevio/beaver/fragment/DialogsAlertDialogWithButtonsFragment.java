/*
 * Adds a message, a cancel button and a positive button to the base alert dialog. prepareBuilder
 * reads the fields only when the dialog is built, so callers must use the setters before that.
 * setPositiveButton also replaces the default button label.
 */
package com.dalmevio.beaver.fragment;

import android.content.DialogInterface;

import com.dalmevio.beaver.R;

import org.holoeverywhere.app.AlertDialog;

public class DialogsAlertDialogWithButtonsFragment extends
        DialogsAlertDialogFragment {
    private String message;
    /**
     * Zero, the field's default, makes prepareBuilder fall back to the sure string.
     */
    private int postionTitle;
    private DialogInterface.OnClickListener positionListener;
    private DialogInterface.OnClickListener negativeListener;

    @Override
    protected void prepareBuilder(AlertDialog.Builder builder) {
        // The base builder setup runs first, and the buttons and message here are added after it.
        super.prepareBuilder(builder);

        builder.setNegativeButton(R.string.cancel, negativeListener);
        // Use the custom positive title when one was set
        if (postionTitle != 0) {
            builder.setPositiveButton(postionTitle, positionListener);
        } else {
            builder.setPositiveButton(R.string.sure, positionListener);
        }
        builder.setMessage(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Sets only the listener and keeps any label set through setPositiveButton.
     */
    public void setPositionListener(DialogInterface.OnClickListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setPositiveButton(DialogInterface.OnClickListener positionListener,
                                  int positiveStringId) {
        this.positionListener = positionListener;
        postionTitle = positiveStringId;
    }
}
