// Stands in for HoloEverywhere's org.holoeverywhere.app.Application: its inflater is the holo
// LayoutInflater, so views inflated with the application context are org.holoeverywhere widgets too.
package org.holoeverywhere.app;

import android.content.Context;

import org.holoeverywhere.LayoutInflater;

public class Application extends android.app.Application {
	private LayoutInflater mInflater;

	@Override
	public Object getSystemService(String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from((android.view.LayoutInflater) super.getSystemService(name), this);
			}
			return mInflater;
		}
		return super.getSystemService(name);
	}
}
