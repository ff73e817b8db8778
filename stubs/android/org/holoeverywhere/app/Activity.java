// Stands in for HoloEverywhere's org.holoeverywhere.app.Activity, here an AppCompatActivity whose
// inflater is the holo LayoutInflater (so setContentView, LayoutInflater.from(this) and fragments
// inflate org.holoeverywhere.widget classes) and whose theme follows ThemeManager.
package org.holoeverywhere.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import org.holoeverywhere.HoloEverywhere;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;

public class Activity extends AppCompatActivity {
	private LayoutInflater mInflater;
	private int mThemeResource;
	private boolean mThemeSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!mThemeSet) {
			int theme = getIntent().getIntExtra(ThemeManager.THEME_TAG, ThemeManager.getDefaultThemeResource());
			if (theme != 0) {
				setTheme(theme);
			}
		}
		super.onCreate(savedInstanceState);
	}

	/** Sets a theme resource or ThemeManager flags; it then wins over the inherited or default theme. */
	public void setTheme(int theme, boolean modifyGlobal) {
		mThemeSet = true;
		int resource = ThemeManager.getThemeResource(theme);
		if (resource != 0) {
			setTheme(resource);
		}
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);
		mThemeResource = resid;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if (HoloEverywhere.ALWAYS_USE_PARENT_THEME && mThemeResource != 0 && !intent.hasExtra(ThemeManager.THEME_TAG)) {
			intent.putExtra(ThemeManager.THEME_TAG, mThemeResource);
		}
		super.startActivityForResult(intent, requestCode, options);
	}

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

	/** The service as the framework gives it (for the inflater: not the holo one). */
	public Object superGetSystemService(String name) {
		return super.getSystemService(name);
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(super.getLayoutInflater(), this);
	}

	public ViewGroup getWindowDecorView() {
		return (ViewGroup) getWindow().getDecorView();
	}
}
