/*
 * Builds toasts, either plain text or a centred framed tip with an optional mark, and routes every
 * display through show so it runs on the main thread.
 */
package com.dalmevio.beaver.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages for the user. Calls from other threads are shown on the main thread.
 */
public class TipTool {

	public enum Status {
		RIGHT, WRONG
	}

	public static void onCreateToastDialog(final Context context, final Object msg) {
		show(new Runnable() {
			@Override
			public void run() {
				// String.valueOf lets any object, including null, be shown as text.
				Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void onCreateTip(Context context, String msg) {
		onCreateTip(context, msg, null);
	}

	/**
	 * A centred tip with a mark for a success (RIGHT) or a failure (WRONG).
	 */
	public static void onCreateTip(final Context context, final String msg, final Status status) {
		show(new Runnable() {
			@Override
			public void run() {
				TextView tv = new TextView(context);
				// 16 dp in pixels, e.g. 32 at density 2.
				int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad, pad);
				tv.setGravity(Gravity.CENTER);
				tv.setText(msg);
				tv.setBackgroundResource(android.R.drawable.toast_frame);
				if (status != null) {
					tv.setCompoundDrawablePadding(pad / 2);
					// The mark sits above the text, half the padding away; RIGHT uses the checkbox
					// icon, WRONG the delete icon.
					tv.setCompoundDrawablesWithIntrinsicBounds(0, status == Status.RIGHT ? android.R.drawable.checkbox_on_background
							: android.R.drawable.ic_delete, 0, 0);
				}
				Toast toast = new Toast(context);
				toast.setView(tv);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	private static void show(Runnable runnable) {
		// Already on the main thread the toast is built at once; otherwise it is posted to the
		// main looper and shown later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
