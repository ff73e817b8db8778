/*
 * Lays out a record's factory extras as key/value text pairs across two columns, for both
 * HouseDetail and ClientDetail. getView inflates the layout, caches the four column containers and
 * starts the view hidden. setValue clears the columns and checks that the purpose equals the fixed
 * literal and that the extras list is non-empty; only then does it show the view and pass each
 * extra whose value is not empty to putView. putView and putLeft share the column choice, so the
 * pairs alternate left and right in list order.
 */
package com.dalmevio.beaver.view;

import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.util.IsNullOrEmpty;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class DetailFactoryView extends DetailBase {

    private LinearLayout ll_key_1;
    private LinearLayout ll_key_2;
    private LinearLayout ll_value_1;
    private LinearLayout ll_value_2;
    /**
     * Holds which column the next pair goes into. Each setValue resets it to true, so every bind
     * starts in the left column.
     */
    private boolean putLeft = true;
    private View vseperate;

    public DetailFactoryView(Activity activity) {
        super(activity);
    }

    @Override public View getView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.detail_two_column_layout);
        vseperate = mView.findViewById(R.id.vseperate);
        ll_key_1 = (LinearLayout) mView.findViewById(R.id.key_1);
        ll_key_2 = (LinearLayout) mView.findViewById(R.id.key_2);
        ll_value_1 = (LinearLayout) mView.findViewById(R.id.value_1);
        ll_value_2 = (LinearLayout) mView.findViewById(R.id.value_2);
        // Hidden until setValue finds a matching purpose with at least one extra. setValue also
        // hides it at the start of each call.
        mView.setVisibility(View.GONE);
        return mView;
    }

    @Override public void setValue(Object value) {
        // All four columns are emptied first, so binding the same view again does not stack new
        // pairs on top of old ones.
        putLeft = true;
        ll_key_1.removeAllViews();
        ll_key_2.removeAllViews();
        ll_value_1.removeAllViews();
        ll_value_2.removeAllViews();
        vseperate.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
        if (value instanceof HouseDetail) {
            HouseDetail height = (HouseDetail) value;
            // The size check counts every extra, including those with empty values. If all values
            // are empty, the view is shown but no pair is added.
            if ("厂房".equals(height.getPurpose()) && height.getFactory_extra().size() > 0) {
                mView.setVisibility(View.VISIBLE);
                for (int i = 0; i < height.getFactory_extra().size(); i++) {
                    if (!IsNullOrEmpty.isEmpty(height.getFactory_extra().get(i).getValue()))
                        putView(height.getFactory_extra().get(i).getName(), height.getFactory_extra().get(i).getValue());
                }
            }
        }
        if (value instanceof ClientDetail) {
            ClientDetail cd = (ClientDetail) value;
            if ("厂房".equals(cd.getPurpose()) && cd.getFactory_extra().size() > 0) {
                mView.setVisibility(View.VISIBLE);
                for (int i = 0; i < cd.getFactory_extra().size(); i++) {
                    if (!IsNullOrEmpty.isEmpty(cd.getFactory_extra().get(i).getValue()))
                        putView(cd.getFactory_extra().get(i).getName(), cd.getFactory_extra().get(i).getValue());
                }
            }
        }
    }

    /**
     * Example: extras A, B and C, each with a value, put A in column 1, B in column 2 and C in
     * column 1, leaving putLeft false. Each key and its value are added to parallel containers, so
     * the nth key in a key column lines up with the nth value in the matching value column.
     */
    public void putView(String key, String value) {
        if (putLeft) {
            ll_key_1.addView(getKeyView(key));
            ll_value_1.addView(getValueView(value));
        } else {
            ll_key_2.addView(getKeyView(key));
            ll_value_2.addView(getValueView(value));
        }
        putLeft = !putLeft;
    }

    private TextView getKeyView(String key) {
        TextView tvKey = (TextView) LayoutInflater.from(mContext).inflate(R.layout.key_textview);
        tvKey.setText(key);
        return tvKey;
    }

    private TextView getValueView(String value) {
        TextView tvValue = (TextView) LayoutInflater.from(mContext).inflate(R.layout.value_textview);
        tvValue.setText(value);
        return tvValue;
    }
}
