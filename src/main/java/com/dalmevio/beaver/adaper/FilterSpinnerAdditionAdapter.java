/*
 * Backs a spinner of SettingTitle choices whose last entry is special. In the drop-down that entry
 * shows the words text. In the closed spinner it shows either the last chosen ordinary title or a
 * down-up range followed by the unit. lastPosition links the two: drawing an ordinary row records
 * its position, and a caller can set it to the last index to make the closed spinner show the
 * range.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.entity.SettingTitle;

import java.util.List;

/**
 * 用于spinner的adapter,进行文本内容处理
 */
public class FilterSpinnerAdditionAdapter extends
        SpinnerAdapterHelper<SettingTitle> {

    /**
     * Only the constructor that also takes currentUnit and words stores this list, and getCount
     * reads its size.
     */
    private List<SettingTitle> objects;
    /**
     * The index whose item the closed spinner shows for the last entry. It equals the last index
     * only after setLastPosition.
     */
    private int lastPosition = 0;
    private String currentUnit = "";
    private String words = "";

    public FilterSpinnerAdditionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public FilterSpinnerAdditionAdapter(Context context, int resource,
            int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public FilterSpinnerAdditionAdapter(Context context, int resource,
            int textViewResourceId, List<SettingTitle> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public FilterSpinnerAdditionAdapter(Context context, int resource,
            int textViewResourceId, SettingTitle[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public FilterSpinnerAdditionAdapter(Context context,
            int textViewResourceId, List<SettingTitle> objects,
            String currentUnit, String words) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.currentUnit = currentUnit;
        this.words = words;
    }

    public FilterSpinnerAdditionAdapter(Context context,
            int textViewResourceId, SettingTitle[] array) {
        super(context, textViewResourceId, array);
    }

    /**
     * Pass getCount() - 1 to make the closed spinner show the last entry's range instead of an
     * earlier choice.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    private View createViewFromResource(int position, View convertView,
            ViewGroup parent) {
        SettingTitle s;
        View view;
        // the last entry is the custom range: show the last chosen item, or the range itself
        if (position == (getCount() - 1)) {
            // The view is built for lastPosition, not position, so the last entry borrows the
            // previously shown item. With four items, drawing position 2 sets lastPosition to 2,
            // and position 3 then shows item 2's title. After setLastPosition(3), with down 50, up
            // 100 and unit m, it shows 50-100m.
            view = super.getView(lastPosition, convertView, parent);
            TextView text = (TextView) view
                    .findViewById(android.R.id.text1);
            s = getItem(lastPosition);
            if (lastPosition != position) {
                text.setText(s.getTitle());
            } else {
                text.setText(s.getDown() + "-" + s.getUp() + currentUnit);
            }
        } else {
            s = getItem(position);
            view = super.getView(position, convertView, parent);
            // Drawing any ordinary row overwrites lastPosition, so the value depends on which row
            // was drawn most recently.
            lastPosition = position;
            TextView text = (TextView) view
                    .findViewById(android.R.id.text1);
            text.setText(s.getTitle());
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SettingTitle s;
        View view = super.getDropDownView(position, convertView, parent);
        TextView text = (TextView) view
                .findViewById(android.R.id.text1);
        s = getItem(position);
        // The last entry is labelled with words instead of its title. With the constructors that
        // leave words unset, that label is empty.
        if (position == getCount() - 1) {
            text.setText(words);
        } else {
            text.setText(s.getTitle());
        }
        return view;
    }

}
