/*
 * A clickable row that inflates a small layout showing one label and passes any tap on itself to a
 * CallAnonymouse listener's startUnchecked(). The listener must be set through
 * setListenerAnonymouse before the first tap, because onClick calls it directly.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevio.beaver.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class AnonymouseBtn extends LinearLayout implements View.OnClickListener {
    private AnonymouseContain.CallAnonymouse listenerAnonymouse;
    private TextView tvanmousePhone;

    public void setListenerAnonymouse(AnonymouseContain.CallAnonymouse listenerAnonymouse) {
        this.listenerAnonymouse = listenerAnonymouse;
    }

    public AnonymouseBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AnonymouseBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnonymouseBtn(Context context) {
        super(context);
        initView();
    }

    /**
     * All three constructors call this. It wraps the inflated layout in wrap-content params and
     * registers this view as its own click listener, so the whole row is the tap target.
     */
    private void initView() {
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(LayoutInflater.inflate(getContext(), R.layout.layout_anonymousebtn), lParams);
        tvanmousePhone = (TextView) this.findViewById(R.id.tv_anmouse_phone);
        this.setOnClickListener(this);
    }

    public void setName(String name) {
        this.tvanmousePhone.setText(name);
    }

    @Override
    public void onClick(View v) {
        // This view is the only one given this listener, so the check matches taps on the row
        // itself.
        if (v == this) {
            listenerAnonymouse.startUnchecked();
        }
    }
}
