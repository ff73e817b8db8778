/*
 * Builds an on/off form field whose value is sent as "1" or "0". A stored value of "1" turns the
 * switch on at build time. The change listener keeps isChosen in step and, for the element with id
 * use_desc, passes the new state to mBridge.useCurrentValue under the "description" key.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.EditorElement;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.Switch;

public class EditorSwitchView extends BaseEditorView<EditorElement> implements CompoundButton.OnCheckedChangeListener {
    private Switch mSwitch;
    /**
     * Mirrors the switch state and changes only in onCheckedChanged, so getResult reports 0 until
     * the listener has fired.
     */
    private boolean isChosen;

    public EditorSwitchView(Activity activity, EditorElement element) {
        super(activity, element);
        mContext = activity;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.et_switch_widget;
    }

    @Override
    protected void createViewContainer(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.et_title);
        tv_title.setText(mElement.getName());
        mSwitch = (Switch) view.findViewById(R.id.vibrate_switch);
        // The listener is attached before setChecked below so the initial check also updates
        // isChosen and reaches mBridge.
        mSwitch.setOnCheckedChangeListener(this);
        if (mElement.getCurrent_value() != null && !"".equals(mElement.getCurrent_value())) {
            if (mElement.getCurrent_value().equals("1")) {
                mSwitch.setChecked(true);
            }
        }
    }

    @Override
    public NameValuePair[] getResult() {
        return new NameValuePair[]{new BasicNameValuePair(mElement.getId(), String.valueOf(isChosen ? 1 : 0))};
    }

    /**
     * Never blocks submission; either switch state is a valid value.
     */
    @Override
    public boolean invalide() {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isChosen = isChecked;
        if (mElement.getId().equals("use_desc")) {
            mBridge.useCurrentValue("description", isChecked);
        }
    }

    @Override
    public void setFocuse(boolean isFocus) {
        mSwitch.setFocusable(isFocus);
        if (isFocus) {
            mSwitch.requestFocus();
        }
    }

    /**
     * Returns true while the switch matches the stored value. A null stored value counts as
     * unchanged only while the switch is off, and a stored value other than "1" or "0" always
     * reports a change.
     */
    @Override
    public boolean isChange() {
        if (mElement.getCurrent_value() != null) {
            if (!mElement.getCurrent_value().equals(mSwitch.isChecked() ? "1" : "0"))
                return false;
        }
        else if (mSwitch.isChecked()){
            return false;
        }
        return true;
    }
}
