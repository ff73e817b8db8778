// Stands in for HoloEverywhere's org.holoeverywhere.widget.ExpandableListView: the
// android.widget.ExpandableListView that also takes a listener naming this class.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ExpandableListView extends android.widget.ExpandableListView {

	public interface OnGroupClickListener {
		boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id);
	}

	public ExpandableListView(Context context) {
		super(context);
	}

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnGroupClickListener(final OnGroupClickListener listener) {
		setOnGroupClickListener(listener == null ? null : new android.widget.ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {
				return listener.onGroupClick(ExpandableListView.this, v, groupPosition, id);
			}
		});
	}
}
