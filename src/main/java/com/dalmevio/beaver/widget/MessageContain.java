/*
 * Builds a list of phone rows on demand. Each addPhone call inflates a row showing the number and
 * tags the row with it. A tap on any row reads the tag back and passes that number to the
 * OnPhoneClickListener, if one is set.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevio.beaver.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * 信息通话电话组合控件
 */
public class MessageContain extends LinearLayout implements View.OnClickListener {

    public void setOnPhoneClickListener(OnPhoneClickListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    private OnPhoneClickListener phoneListener;

    public interface OnPhoneClickListener {
        void onPhoneClick(String phone);
    }

    public MessageContain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MessageContain(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MessageContain(Context context) {
        super(context);
        initView();
    }

    private void initView() {
    }

    public void addPhone(String phone) {
        View view = LayoutInflater.inflate(getContext(), R.layout.message_number);
        TextView tvNameTextView = (TextView) view.findViewById(R.id.tv_phone);
        tvNameTextView.setText(phone);
        view.setOnClickListener(this);
        // The tag carries the number to onClick, so one listener serves every row.
        view.setTag(phone);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins in LayoutParams are raw pixels, so this is a 20-pixel gap above each row.
        params.topMargin = 20;
        this.addView(view, params);
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener was tagged with a String in addPhone, so the cast holds
        // and each tap yields its own row's number.
        String key = (String) v.getTag();
        if (phoneListener != null) {
            phoneListener.onPhoneClick(key);
        }
    }

}
