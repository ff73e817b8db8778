/*
 * Fills a vertical detail layout with label/value rows for a HouseDetail's extra entries. setValue
 * walks the entries in order and decides for each whether it gets a full-width row or shares a
 * two-column row, holding at most one short entry in infoList until a partner arrives or it must
 * be flushed. putTwoValue and the putOneValueView overloads inflate rows and append them to mView,
 * so getView must run before setValue.
 */
package com.dalmevio.beaver.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.DetailExtraEntity;
import com.dalmevio.beaver.entity.HouseDetail;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HouseBasicView extends DetailBase {
    private LinearLayout ll_key_1;
    private LinearLayout ll_key_2;
    private LinearLayout ll_value_1;
    private LinearLayout ll_value_2;

    /**
     * Flips on each putView call so entries alternate between the first and second column pairs.
     */
    private boolean putLeft = true;

    public HouseBasicView(Activity context) {
        super(context);
    }

    @Override
    public View getView() {
        mView = LayoutInflater.inflate(mContext, R.layout.detail_vertical_layout);
        return mView;
    }

    /**
     * Clears earlier rows first, so repeated calls redraw instead of appending. Entries with a
     * null or empty value are skipped in every branch.
     */
    @Override
    public void setValue(Object obj) {
        ((LinearLayout)mView).removeAllViews();
        HouseDetail values = (HouseDetail) obj;
        ArrayList<DetailExtraEntity> mInfo = values.getExtra();
        ArrayList<DetailExtraEntity> infoList = new ArrayList<DetailExtraEntity>();

        for (int i = 0; i < mInfo.size(); i++) {
            DetailExtraEntity entity = mInfo.get(i);
            // Single-line entries always get a full row; a waiting short entry is flushed first,
            // alone, so rows keep the entries' order.
            if (entity.isSingle_line()) {
                if (entity.getValue() == null || "".equals(entity.getValue())) {
                    continue;
                }
                if (infoList.size() > 0) {
                    putTwoValue(infoList.get(0).getName(), infoList.get(0).getValue(), "", "");
                    infoList.clear();
                }

                // The entry with id email is shown blue and underlined, and tapping it opens a
                // chooser for a mailto: intent built from the raw value kept in the view's tag.
                if ("email".equals(entity.getId())) {
                    SpannableString emailValue = new SpannableString(entity.getValue());
                    emailValue.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, emailValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emailValue.setSpan(new UnderlineSpan(), 0, emailValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    View view = putOneValueView(entity.getName(), emailValue);
                    view.setTag(entity.getValue());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("mailto:").append((String)v.getTag());

                            Uri uri = Uri.parse(sb.toString());
                            Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                            mContext.startActivity(Intent.createChooser(intent, null));
                        }
                    });
                } else {
                    putOneValueView(entity.getName(), entity.getValue());
                }
                continue;
            }
            // Other entries pair up when their values are at most 6 characters; longer ones take a
            // full row. Example: short a, short b, long c, short d give rows [a, b], [c], [d,
            // blank].
            if (infoList.size() == 0) {
                if (entity.getValue() == null || "".equals(entity.getValue())) {
                    continue;
                }
                if (entity.getValue().length() > 6) {
                    putOneValueView(entity.getName(), entity.getValue());
                } else {
                    infoList.add(entity);
                }
            } else {
                if (entity.getValue() == null || "".equals(entity.getValue())) {
                    continue;
                }
                if (entity.getValue().length() > 6) {
                    // A long value arriving while one short entry waits flushes that entry alone
                    // first, keeping order.
                    putTwoValue(infoList.get(0).getName(), infoList.get(0).getValue(), "", "");
                    infoList.clear();
                    putOneValueView(entity.getName(), entity.getValue());
                } else {
                    infoList.add(entity);
                    // The second short entry completes the pair, so both go out in one row and the
                    // buffer is emptied.
                    putTwoValue(infoList.get(0).getName(), infoList.get(0).getValue(), infoList.get(1).getName(), infoList.get(1).getValue());
                    infoList.clear();
                }
            }
        }

        // A short entry left over at the end gets a row with an empty right half.
        if (infoList.size() > 0) {
            putTwoValue(infoList.get(0).getName(), infoList.get(0).getValue(), "", "");
            infoList.clear();
        }
    }

    /**
     * Inflates a two-column row, fills both key/value pairs and appends it to mView; empty key_2
     * and value_2 leave the right half blank.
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

    public View putOneValueView(String key_1, String value_1) {
        LinearLayout oneValueLayout = (LinearLayout) LayoutInflater.inflate(mContext, R.layout.one_line_one_value_layout);
        ((TextView)oneValueLayout.findViewById(R.id.key_1)).setText(key_1);

        ((TextView) oneValueLayout.findViewById(R.id.value_1)).setText(value_1);
        ((LinearLayout)mView).addView(oneValueLayout);

        return oneValueLayout;
    }

    /**
     * Same as the String version but keeps span styling for the email row; the row is returned so
     * the caller can attach a tag and click handler.
     */
    public View putOneValueView(String key_1, SpannableString value_1) {
        LinearLayout oneValueLayout = (LinearLayout) LayoutInflater.inflate(mContext, R.layout.one_line_one_value_layout);
        ((TextView)oneValueLayout.findViewById(R.id.key_1)).setText(key_1);

        ((TextView) oneValueLayout.findViewById(R.id.value_1)).setText(value_1);
        ((LinearLayout)mView).addView(oneValueLayout);

        return oneValueLayout;
    }

    /**
     * Adds the key and value to the first column pair when putLeft is set, otherwise to the
     * second, then flips putLeft so calls alternate.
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
