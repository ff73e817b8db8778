// Stands in for HoloEverywhere's org.holoeverywhere.app.Fragment: a support Fragment whose
// onCreateView gets the holo LayoutInflater, hosted by an org.holoeverywhere.app.Activity.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {

	public Activity getSupportActivity() {
		return (Activity) getActivity();
	}

	public ActionBar getSupportActionBar() {
		return getSupportActivity().getSupportActionBar();
	}

	public Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}

	public MenuInflater getMenuInflater() {
		return getSupportActivity().getMenuInflater();
	}

	/** The inflater of this fragment is always a holo one, so getLayoutInflater() can be cast to it. */
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		return LayoutInflater.from(super.onGetLayoutInflater(savedInstanceState), getActivity());
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(LayoutInflater.from(inflater, getActivity()), container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
