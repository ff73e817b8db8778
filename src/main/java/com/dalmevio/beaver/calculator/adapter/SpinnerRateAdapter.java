/*
 * Spinner adapter for ARateItem choices. The closed view shows the item's display string and also
 * reveals a text_rate view with the rate for the current year. Drop-down rows show only the
 * display string. The year starts at 1 and is changed through setYear, and a new value appears
 * only when getView runs again.
 */
package com.dalmevio.beaver.calculator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.calculator.entity.ARateItem;

import java.util.List;

public class SpinnerRateAdapter extends SpinnerRightAdapter<ARateItem> {

    /**
     * Year passed to ARateItem.getRate when the closed view is bound.
     */
    private int year = 1;

    public SpinnerRateAdapter(Context context, int textViewResourceId, int title) {
        super(context, textViewResourceId,title);
    }

    public SpinnerRateAdapter(Context context, int resource, int textViewResourceId, int title) {
        super(context, resource, textViewResourceId,title);
    }

    public SpinnerRateAdapter(Context context, int resource, int textViewResourceId, List<ARateItem> objects,int title) {
        super(context, resource, textViewResourceId, objects,title);
    }

    public SpinnerRateAdapter(Context context, int resource, int textViewResourceId, ARateItem[] objects,int title) {
        super(context, resource, textViewResourceId, objects,title);
    }

    public SpinnerRateAdapter(Context context, int textViewResourceId, List<ARateItem> objects, int title) {
        super(context, textViewResourceId, objects,title);
    }

    public SpinnerRateAdapter(Context context, int textViewResourceId, ARateItem[] objects,int title) {
        super(context, textViewResourceId, objects,title);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super fills the title and the display string and applies the default-item color. The
        // rate is then added on top.
        View v = super.getView(position, convertView, parent);
        final TextView rateTextView = (TextView) v.findViewById(R.id.text_rate);
        // Visibility and size are set on every bind because convertView may be a reused view.
        rateTextView.setVisibility(View.VISIBLE);
        rateTextView.setTextSize(12f);
        ARateItem item = getItem(position);
        // A rate of 4.9 is shown as "4.9%".
        rateTextView.setText(new StringBuilder().append(item.getRate(year)).append("%").toString());
        return v;
    }

    @Override
    protected void createSpinnerView(TextView rightText, ARateItem truelyItem) {
        rightText.setText(truelyItem.getDisPlayString());
        rightText.setTextSize(12F);
    }

    @Override
    protected void createDropDownView(TextView rightTextView, ARateItem truelyItem) {
        rightTextView.setText(truelyItem.getDisPlayString());
    }
}
