/*
 * Keeps exactly one radio button checked among buttons that are not grouped, by unchecking the
 * previous one when another becomes checked, and reports each new choice to a listener.
 */
package com.dalmevio.beaver;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;

public class RadioManagerChangeStatus implements RadioButton.OnCheckedChangeListener {

    public interface onMyCheckedChangedListener {

        void onMyRadioIsChecked(CompoundButton buttonView);
    }

    private RadioButton mCurrentChecked;
    private ArrayList<RadioButton> mRadioButtonList;
    private onMyCheckedChangedListener mChangedListener;

    public RadioManagerChangeStatus(onMyCheckedChangedListener mChangedListener) {
        super();
        this.mRadioButtonList = new ArrayList<RadioButton>();
        this.mChangedListener = mChangedListener;
    }

    public void addItem(final RadioButton rb) {
        if (rb != null) {
            // The first button added is checked before the listener is attached, so no callback
            // fires for it.
            if (mCurrentChecked == null) {
                mCurrentChecked = rb;
                rb.setChecked(true);
            }
            rb.setOnCheckedChangeListener(this);
            mRadioButtonList.add(rb);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && mCurrentChecked != buttonView) {
            if (mCurrentChecked != null) {
                // This uncheck calls back into this method with isChecked false, which the guard
                // above ignores.
                mCurrentChecked.setChecked(false);
            }
            mCurrentChecked = (RadioButton) buttonView;
            // The listener must be non-null; it is called only when the choice really changes.
            mChangedListener.onMyRadioIsChecked(buttonView);
        }
    }
}
