/*
 * Closes the on-screen keyboard for an activity, using the focused view's window token or, when
 * nothing has focus, the window's decor view.
 */
package com.dalmevio.beaver.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

	/**
	 * Hides the soft keyboard shown for the activity's focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without this fallback there would be no view to take a window token from.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
