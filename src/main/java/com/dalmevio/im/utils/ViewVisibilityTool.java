package com.dalmevio.im.utils;

import android.view.View;

public class ViewVisibilityTool {

	/**
	 * Gives every view the visibility (View.VISIBLE, INVISIBLE or GONE); null views are skipped.
	 */
	public static void setVisible(int visibility, View... views) {
		for (View view : views) {
			if (view != null)
				view.setVisibility(visibility);
		}
	}
}
