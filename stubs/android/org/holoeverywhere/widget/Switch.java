// Stands in for HoloEverywhere's org.holoeverywhere.widget.Switch: the android.widget.Switch, whose
// toggling on a click can be turned off (dragging the thumb still switches it).
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {
	private boolean mToggleWhenClick = true;

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setToggleWhenClick(boolean toggleWhenClick) {
		mToggleWhenClick = toggleWhenClick;
	}

	@Override
	public void toggle() {
		if (mToggleWhenClick) {
			super.toggle();
		}
	}
}
