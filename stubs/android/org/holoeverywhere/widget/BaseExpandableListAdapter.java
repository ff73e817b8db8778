// Stands in for HoloEverywhere's org.holoeverywhere.widget.BaseExpandableListAdapter.
package org.holoeverywhere.widget;

public abstract class BaseExpandableListAdapter extends android.widget.BaseExpandableListAdapter {
}
