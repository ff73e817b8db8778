/*
 * Feeds an expandable list from an ordered map of title/content groups to their title/content
 * children. The constructor snapshots the map's keys into an array in iteration order, which fixes
 * the group positions. Child counts and children are looked up in the map by that key on each
 * call. Group rows are inflated fresh every time and show either their content text or an arrow.
 * Child rows reuse a holder and show title and content on a light grey background.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.ContentWithTitle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.BaseExpandableListAdapter;

public class CrExpendListViewAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private LinkedHashMap<ContentWithTitle, List<ContentWithTitle>> mDateMap;
    /**
     * Holds group keys by position. Keys added to the map after construction are not in this
     * array, so getGroupCount does not count them.
     */
    private ContentWithTitle[] mParentSet;

    private static final class ViewHold {
        TextView titleTextView;
        TextView contTextView;
    }

    public CrExpendListViewAdapter(Context ctx,
                                   LinkedHashMap<ContentWithTitle, List<ContentWithTitle>> map) {
        mInflater = LayoutInflater.from(ctx);
        Set<ContentWithTitle> keySet = map.keySet();
        mParentSet = new ContentWithTitle[keySet.size()];
        map.keySet().toArray(mParentSet);
        this.mDateMap = map;
    }

    @Override
    public int getGroupCount() {
        return mParentSet.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key with no list in the map makes this throw, so every key must map to a non-null
        // list, which may be empty.
        return mDateMap.get(mParentSet[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParentSet[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDateMap.get(mParentSet[groupPosition]).get(childPosition);
    }

    /**
     * Group ids are group positions and child ids are child positions, so children at the same
     * index in different groups share an id.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // convertView is replaced with a new inflation on every call, so group rows are never
        // reused.
        convertView = mInflater.inflate(R.layout.calculator_result_group);
        TextView tView = (TextView) convertView.findViewById(R.id.group_title);
        TextView contentTextView = (TextView) convertView.findViewById(R.id.group_content);
        ContentWithTitle group = (ContentWithTitle) getGroup(groupPosition);
        // A group with no children is made clickable and shows its content without an arrow. A
        // group with children shows its content with a right arrow.
        if (mDateMap.get(group).isEmpty()) {
            convertView.setClickable(true);
            contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            contentTextView.setText(group.getContent());
        } else {
            convertView.setClickable(false);
            Drawable drawable = mInflater.getContext()
                    .getResources()
                    .getDrawable(R.drawable.calcutor_arrow_right);
            contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
            contentTextView.setText(group.getContent());
        }
        // This runs after the branch above and overrides it: an expanded group shows a down arrow
        // and empty content text.
        if (isExpanded) {
            Drawable drawable = mInflater.getContext().getResources()
                    .getDrawable(R.drawable.calcutor_arrow_down);
            contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            contentTextView.setText("");
        }
        tView.setText(group.getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = mInflater
                    .inflate(R.layout.calculator_result_group);
            hold.titleTextView = (TextView) convertView.findViewById(R.id.group_title);
            hold.contTextView = (TextView) convertView.findViewById(R.id.group_content);
            // The grey background is set once at inflation, and recycled child rows keep it.
            convertView.setBackgroundColor(Color.rgb(239, 239, 239));
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        ContentWithTitle child = (ContentWithTitle) getChild(groupPosition, childPosition);
        hold.titleTextView.setText(child.getTitle());
        hold.contTextView.setText(child.getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
