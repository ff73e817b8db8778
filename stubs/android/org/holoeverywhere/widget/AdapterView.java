// Stands in for HoloEverywhere's org.holoeverywhere.widget.AdapterView. Its widgets here subclass
// the android.widget ones, so it is the interface they implement (Spinner), to hand listeners a
// holo AdapterView.
package org.holoeverywhere.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

	int getId();

	Object getTag();

	T getAdapter();

	interface OnItemSelectedListener {
		void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView<?> parent);
	}
}
