/*
 * Fills a vertical detail layout with fixed-label rows from a HouseDetail: entrust_prop with
 * entrust_num, then visit_cat with submit_date. Each pair shares one two-column row when both
 * values are present; otherwise each non-empty value gets its own full row and empty ones are left
 * out. Rows are appended to mView, so getView must run before setValue.
 */
package com.dalmevio.beaver.view;

import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.util.IsNullOrEmpty;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HouseDelegateView extends DetailBase {
    public HouseDelegateView(Activity context) {
        super(context);
    }

    @Override
    public View getView() {
        mView = LayoutInflater.inflate(mContext, R.layout.detail_vertical_layout);
        return mView;
    }

    /**
     * Clears old rows so a repeated call redraws instead of stacking. Example: entrust_prop set,
     * entrust_num empty, and visit_cat and submit_date both set give two rows, a single row and
     * then a paired row.
     */
    @Override
    public void setValue(Object obj) {
        ((LinearLayout)mView).removeAllViews();
        HouseDetail values = (HouseDetail) obj;

        if (!IsNullOrEmpty.isEmpty(values.getEntrust_prop()) && !IsNullOrEmpty.isEmpty(values.getEntrust_num())) {
            putTwoValue("委托性质", values.getEntrust_prop(), "委托编号", values.getEntrust_num());
        } else {
            if (!IsNullOrEmpty.isEmpty(values.getEntrust_prop())) {
                putOneValueView("委托性质", values.getEntrust_prop());
            }
            if (!IsNullOrEmpty.isEmpty(values.getEntrust_num())) {
                putOneValueView("委托编号", values.getEntrust_num());
            }
        }

        if (!IsNullOrEmpty.isEmpty(values.getVisit_cat()) && !IsNullOrEmpty.isEmpty(values.getSubmit_date())) {
            putTwoValue("看房方式", values.getVisit_cat(), "交房日期", values.getSubmit_date());
        } else {
            if (!IsNullOrEmpty.isEmpty(values.getVisit_cat())) {
                putOneValueView("看房方式", values.getVisit_cat());
            }
            if (!IsNullOrEmpty.isEmpty(values.getSubmit_date())) {
                putOneValueView("交房日期", values.getSubmit_date());
            }
        }
    }

    /**
     * Inflates a row holding two key/value pairs and appends it to mView.
     */
    private View putTwoValue(String key_1, String value_1, String key_2, String value_2) {
        LinearLayout twoValueLayout = (LinearLayout) LayoutInflater.inflate(mContext, R.layout.one_line_two_value_layout);
        ((TextView)twoValueLayout.findViewById(R.id.key_1)).setText(key_1);
        ((TextView)twoValueLayout.findViewById(R.id.key_2)).setText(key_2);

        ((TextView) twoValueLayout.findViewById(R.id.value_1)).setText(value_1);
        ((TextView) twoValueLayout.findViewById(R.id.value_2)).setText(value_2);
        ((LinearLayout)mView).addView(twoValueLayout);

        return twoValueLayout;
    }

    /**
     * Inflates a single key/value row, appends it to mView and returns it.
     */
    public View putOneValueView(String key_1, String value_1) {
        LinearLayout oneValueLayout = (LinearLayout) LayoutInflater.inflate(mContext, R.layout.one_line_one_value_layout);
        ((TextView)oneValueLayout.findViewById(R.id.key_1)).setText(key_1);

        ((TextView) oneValueLayout.findViewById(R.id.value_1)).setText(value_1);
        ((LinearLayout)mView).addView(oneValueLayout);

        return oneValueLayout;
    }
}
