/*
 * Builds a list dialog whose title is always the area filter string. prepareBuilder uses the
 * adapter and click listener supplied through the setters, so both must be set before the dialog
 * is built.
 */
package com.dalmevio.beaver.fragment;

import android.content.DialogInterface;
import android.widget.ListAdapter;

import com.dalmevio.beaver.R;

import org.holoeverywhere.app.AlertDialog;

public class DialogsAlertDialogListFragment extends
        DialogsAlertDialogFragment {

    private DialogInterface.OnClickListener mListener;
    private ListAdapter mAdapter;

    public void setListener(DialogInterface.OnClickListener onClickListener) {
        this.mListener = onClickListener;
    }

    public void setAdapter(ListAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    protected void prepareBuilder(AlertDialog.Builder builder) {
        builder.setTitle(R.string.fragment_filter_area);
        builder.setIcon(R.drawable.appkefu_ic_log_icon);
        builder.setAdapter(mAdapter, mListener);
    }

}
