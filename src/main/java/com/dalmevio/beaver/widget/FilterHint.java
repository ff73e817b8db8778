/*
 * A dismissible hint bar. It inflates a layout with a text area and a close control, paints itself
 * a fixed RGB background, and hides itself when close is tapped. setText fills in the hint text.
 */
package com.dalmevio.beaver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import com.dalmevio.beaver.R;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * 操作提示
 */
public class FilterHint extends LinearLayout implements OnClickListener {
    private TextView tView;

    public FilterHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FilterHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterHint(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        // The layout is inflated with a null parent and added below with match-parent width, so
        // the hint content spans the bar.
        View view = inflate(context, R.layout.hint_layout, null);

        this.setBackgroundColor(Color.rgb(255, 169, 34));
        view.findViewById(R.id.close).setOnClickListener(this);
        tView = (TextView) view.findViewById(R.id.tv_content);
        LayoutParams lpLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(view, lpLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // GONE removes the bar from layout so it takes no space. Nothing in this class makes it
        // visible again.
        this.setVisibility(View.GONE);
    }

    public void setText(String text) {
        tView.setText(text);
    }
}
