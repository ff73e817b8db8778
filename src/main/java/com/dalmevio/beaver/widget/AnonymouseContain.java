/*
 * Runs an anonymous-call flow that starts at a tapped row, passes through up to three dialogs and
 * keeps the user's choices in SharePreferenceWrap. Once the "anonymouse_show" flag is false, a tap
 * goes straight to CallAnonymouse.call(). Otherwise an intro dialog appears first. Unless
 * "anonymouse_sure_phone" is set, a phone-confirm dialog follows, and its buttons route back into
 * onClick, where the user can confirm, cancel, or open an editor that saves a new
 * "anonymouse_phone" before calling. The dialog and checkBox fields are shared between
 * showAlertPhone and onClick, so the button cases depend on that dialog having been built first.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class AnonymouseContain extends LinearLayout implements View.OnClickListener {

    private LinearLayout ll_anonmouse;
    private AlertDialog dialog;
    private SharePreferenceWrap sharePreferenceWrap;
    private CheckBox checkBox;
    private TextView tv_time;

    private LinearLayout ll_seeAddress;

    public void setListenerAnonymouse(CallAnonymouse listenerAnonymouse) {
        this.listenerAnonymouse = listenerAnonymouse;
    }

    /**
     * This stays null until setListenerAnonymouse runs. Every path that would place a call checks
     * it first, so without a listener no number is written and call() never runs.
     */
    private CallAnonymouse listenerAnonymouse;

    /**
     * This container invokes call(), and AnonymouseBtn invokes startUnchecked().
     */
    public interface CallAnonymouse {
        /**
         * 开始拨打电话
         */
        void call();

        /**
         * 未点击拨打
         */
        void startUnchecked();
    }

    public AnonymouseContain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AnonymouseContain(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnonymouseContain(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // A weight of 2.0 sets this container's share of the parent LinearLayout's spare space
        // relative to its siblings.
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.0f);
        this.addView(LayoutInflater.inflate(getContext(), R.layout.anonymouse_phone), lParams);
        ll_anonmouse = (LinearLayout) this.findViewById(R.id.ll_anonmousePhone);
        ll_seeAddress = (LinearLayout) this.findViewById(R.id.ll_seeAddress);
        tv_time = (TextView) this.findViewById(R.id.address_time);
        ll_anonmouse.setOnClickListener(this);
        sharePreferenceWrap = new SharePreferenceWrap();
    }

    public void setTime(int time) {
        // The integer is formatted into the look_address_num string resource, so that resource
        // needs one placeholder that accepts an int.
        tv_time.setText(String.format(getContext().getString(R.string.look_address_num), time));
    }

    public void setSeeAddressListener(OnClickListener listener) {
        ll_seeAddress.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Besides the row, this listener is set on the three buttons of the phone-confirm dialog
        // in showAlertPhone, which is the only source of the btn_* cases.
        switch (v.getId()) {
            case R.id.ll_anonmousePhone:
                // "anonymouse_show" defaults to true, so the intro dialog keeps appearing until
                // its checkbox is ticked and confirmed.
                if (sharePreferenceWrap.getBoolean("anonymouse_show", true)) {
                    showDialog();
                } else {
                    if (listenerAnonymouse != null) {
                        // This writes back the saved anonymous number, or the user's own number
                        // when none is saved yet. For example, with no "anonymouse_phone" and
                        // "user_phone" set to 5551234, the key becomes 5551234, so later reads
                        // find it directly.
                        sharePreferenceWrap.putString("anonymouse_phone", sharePreferenceWrap.getString("anonymouse_phone", sharePreferenceWrap.getString("user_phone", "")));
                        listenerAnonymouse.call();
                    }
                }
                break;
            case R.id.btn_sure:
                // This is the checkBox field set in showAlertPhone, not the local one in
                // showDialog. A ticked box means later taps that reach showDialog skip the confirm
                // dialog.
                if (checkBox != null && checkBox.isChecked()) {
                    sharePreferenceWrap.putBoolean("anonymouse_sure_phone", true);
                }
                // This is the confirm dialog created in showAlertPhone. Its custom buttons do not
                // close it, so each case dismisses it explicitly.
                dialog.dismiss();
                if (listenerAnonymouse != null) {
                    listenerAnonymouse.call();
                }
                break;
            case R.id.btn_edit:
                if (checkBox != null && checkBox.isChecked()) {
                    sharePreferenceWrap.putBoolean("anonymouse_sure_phone", true);
                }
                dialog.dismiss();
                // Like btn_sure, this case records the checkbox first, so ticking it and choosing
                // edit also skips confirmation on later taps.
                showEditorDialog();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }

    private void showEditorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View containView = LayoutInflater.inflate(getContext(), R.layout.alert_anonymouse_editor);
        final EditText tv = (EditText) containView.findViewById(R.id.phone);
        // The field is prefilled with the same fallback the call paths use: the saved anonymous
        // number, else the user's number.
        tv.setText(sharePreferenceWrap.getString("anonymouse_phone", sharePreferenceWrap.getString("user_phone", "")));
        builder.setView(containView);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is saved as it stands, including empty text, and call() then runs
                // with it stored.
                String numString = tv.getText().toString();
                if (listenerAnonymouse != null) {
                    sharePreferenceWrap.putString("anonymouse_phone", numString);
                    listenerAnonymouse.call();
                }
            }
        });
        // A null listener makes the negative button just close the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View containView = LayoutInflater.inflate(getContext(), R.layout.alert_anonymouse);
        // This local checkbox is separate from the checkBox field and controls only the
        // "anonymouse_show" flag.
        final CheckBox checkBox = (CheckBox) containView.findViewById(R.id.nopic_save);
        builder.setView(containView);
        builder.setPositiveButton(R.string.share_con, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkBox.isChecked()) {
                    // Once this is false, taps on the row bypass this dialog and call directly.
                    sharePreferenceWrap.putBoolean("anonymouse_show", false);
                }
                // If the number was confirmed earlier with the box ticked, the call starts at once
                // with the stored number. Otherwise the user is asked to confirm it.
                if (sharePreferenceWrap.getBoolean("anonymouse_sure_phone", false)) {
                    if (listenerAnonymouse != null) {
                        sharePreferenceWrap.putString("anonymouse_phone", sharePreferenceWrap.getString("anonymouse_phone", sharePreferenceWrap.getString("user_phone", "")));
                        listenerAnonymouse.call();
                    }
                } else {
                    showAlertPhone();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showAlertPhone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View containView = LayoutInflater.inflate(getContext(), R.layout.alert_anonymouse_surephone);
        // This is assigned to the field so that the btn_sure and btn_edit cases in onClick can
        // read it after this method returns.
        checkBox = (CheckBox) containView.findViewById(R.id.nopic_save);
        TextView tv_phone = (TextView) containView.findViewById(R.id.tv_phone);
        String phone = sharePreferenceWrap.getString("anonymouse_phone", sharePreferenceWrap.getString("user_phone", ""));
        containView.findViewById(R.id.btn_sure).setOnClickListener(this);
        containView.findViewById(R.id.btn_edit).setOnClickListener(this);
        containView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        tv_phone.setText(phone);
        builder.setView(containView);
        // The dialog is kept in a field because its custom buttons are routed to onClick, which
        // must dismiss it.
        dialog = builder.create();
        dialog.show();
    }
}
