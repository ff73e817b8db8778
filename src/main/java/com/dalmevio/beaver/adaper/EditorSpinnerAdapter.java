/*
 * Spinner adapter for plain strings. Its six constructors pass their arguments straight to
 * SpinnerRightAdapter. Both the collapsed spinner and the dropdown show each string unchanged.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

public class EditorSpinnerAdapter extends SpinnerRightAdapter<String> {
    public EditorSpinnerAdapter(Context context, int resource, int textViewResourceId, int title) {
        super(context, resource, textViewResourceId, title);
    }

    public EditorSpinnerAdapter(Context context, int resource, int textViewResourceId, List<String> arrayList, int title) {
        super(context, resource, textViewResourceId, arrayList, title);
    }

    public EditorSpinnerAdapter(Context context, int resource, int textViewResourceId, String[] arr, int title) {
        super(context, resource, textViewResourceId, arr, title);
    }

    public EditorSpinnerAdapter(Context context, int textViewResourceId, int title) {
        super(context, textViewResourceId, title);
    }

    public EditorSpinnerAdapter(Context context, int textViewResourceId, List<String> arrayList, int title) {
        super(context, textViewResourceId, arrayList, title);
    }

    public EditorSpinnerAdapter(Context context, int textViewResourceId, String[] arr, int title) {
        super(context, textViewResourceId, arr, title);
    }

    /**
     * Overwrites the inherited mTextTitle directly; how that value is displayed depends on
     * SpinnerRightAdapter.
     */
    public void setTitleText(String str) {
        mTextTitle = str;
    }

    @Override
    protected void createDropDownView(TextView textView, String data) {
        textView.setText(data);
    }

    @Override
    protected void createSpinnerView(TextView textView, String data) {
        textView.setText(data);
    }

}
