// Stands in for HoloEverywhere's org.holoeverywhere.app.Dialog (an AppCompatDialog). ThemeManager
// flags given as theme pick the context's own dialog theme; a theme resource is used as is.
package org.holoeverywhere.app;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import org.holoeverywhere.ThemeManager;

public class Dialog extends AppCompatDialog {

	public Dialog(Context context) {
		super(context);
	}

	public Dialog(Context context, int theme) {
		super(context, ThemeManager.isResource(theme) ? theme : 0);
	}
}
