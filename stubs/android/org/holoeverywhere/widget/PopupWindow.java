// Stands in for HoloEverywhere's org.holoeverywhere.widget.PopupWindow: the android.widget.PopupWindow.
package org.holoeverywhere.widget;

import android.content.Context;

public class PopupWindow extends android.widget.PopupWindow {

	public PopupWindow(Context context) {
		super(context);
	}
}
