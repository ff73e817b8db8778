/*
 * Spinner adapter whose items are year counts stored as text. The closed spinner and the drop-down
 * both show each item as years followed by the matching number of monthly periods. Title and
 * layout handling come from SpinnerRightAdapter, which calls the two hooks overridden here. The
 * year and period words live in static fields filled only by the createFromResource factories.
 * Adapters built directly through a constructor show whatever those fields last held, which is
 * "null" text before any factory call.
 */
package com.dalmevio.beaver.calculator.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalmevio.beaver.R;

import java.util.List;

public class SpinnerPeriodRightAdapter extends SpinnerRightAdapter<CharSequence>{

    private static String yearString;
    private static String periodString;

    public static SpinnerPeriodRightAdapter createFromResource(Context context,
                                                                  int textArrayResId, int textViewResId,int title) {

        // Each entry of this text array must parse as an int, since both hooks call
        // Integer.valueOf on it.
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        // Both statics are overwritten on every factory call and shared by all instances.
        yearString = context.getString(R.string.year);
        periodString = context.getString(R.string.period);
        return new SpinnerPeriodRightAdapter(context, textViewResId, strings,title);
    }



    public static SpinnerPeriodRightAdapter createFromResource(Context context, int textArrayId, int resource, int textViewResourceId,int title) {

        CharSequence[] strings = context.getResources().getTextArray(textArrayId);
        yearString = context.getString(R.string.year);
        periodString = context.getString(R.string.period);
        return new SpinnerPeriodRightAdapter(context, resource, textViewResourceId, strings,title);
    }

    public SpinnerPeriodRightAdapter(Context context, int textViewResourceId, int title) {
        super(context, textViewResourceId, title);
    }

    public SpinnerPeriodRightAdapter(Context context, int resource, int textViewResourceId, int title) {
        super(context, resource, textViewResourceId, title);
    }

    public SpinnerPeriodRightAdapter(Context context, int textViewResourceId, CharSequence[] objects,int title) {
        super(context, textViewResourceId, objects,title);
    }

    public SpinnerPeriodRightAdapter(Context context, int textViewResourceId, List<CharSequence> objects,int title) {
        super(context, textViewResourceId, objects,title);
    }

    public SpinnerPeriodRightAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects,int title) {
        super(context, resource, textViewResourceId, objects,title);
    }

    public SpinnerPeriodRightAdapter(Context context, int resource, int textViewResourceId, List<CharSequence> objects,int title) {
        super(context, resource, textViewResourceId, objects,title);
    }

    @Override
    protected void createSpinnerView(TextView rightText, CharSequence truelyItem) {
        // Item "20" shows "20" + year word + two spaces + "240" + period word. Non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        int period = Integer.valueOf(truelyItem.toString());
        rightText.setText(new StringBuilder().append(period).append(yearString).append("  ").append(period *12).append(periodString).toString());
    }

    @Override
    protected void createDropDownView(TextView rightTextView, CharSequence truelyItem) {
        // Uses the same format as the closed view, so a drop-down row reads exactly like the
        // selection it produces.
        int period = Integer.valueOf(truelyItem.toString());
        rightTextView.setText(new StringBuilder().append(period).append(yearString).append("  ").append(period*12).append(periodString).toString());
    }
}
