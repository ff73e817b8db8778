/*
 * Shows a two-tab pager whose pages are collect lists for sale and for rent, with the tab titles
 * taken from string resources. The static CONTENT array is created by the first constructor call
 * and is shared by every instance. onCreate refills it on each creation, and onCreateView hands it
 * to the pager adapter as titles. The ViewPager is then bound to both a tab indicator and an
 * underline indicator.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.BaseFragmentAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import org.holoeverywhere.LayoutInflater;

public class HouseCollectPage extends BaseAsynFragment {

	/**
	 * Shared by all instances. It is filled in onCreate rather than in the constructor because
	 * getString needs the fragment to be attached to an activity.
	 */
	private static String CONTENT[];

	public HouseCollectPage() {
		if (CONTENT == null) {
			CONTENT = new String[2];
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CONTENT[0] = getString(R.string.sale2);
		CONTENT[1] = getString(R.string.rent2);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_layout_calculator, null);
		// The child fragment manager makes this fragment, not the activity, own the page
		// fragments.
		FragmentPagerAdapter adapter = new CollectPageAdapter(
				getChildFragmentManager(), CONTENT);
		ViewPager pager = (ViewPager) view
				.findViewById(R.id.calculators_pagers);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.tab_titles);
		indicator.setViewPager(pager);
		UnderlinePageIndicator i = (UnderlinePageIndicator) view
				.findViewById(R.id.indicator);
		i.setViewPager(pager);
		// With fading off, the underline stays visible instead of fading out after each scroll.
		i.setFades(false);
		getSupportActionBar().setDisplayShowCustomEnabled(
				true);
		return view;
	}

	private class CollectPageAdapter extends BaseFragmentAdapter {

		public CollectPageAdapter(FragmentManager fm,
				String titles[]) {
			super(fm, titles);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// Position 0 maps to the "sale" list and position 1 to the "rent" list, in the same
			// order as CONTENT. Any other position leaves f null.
			switch (position) {
			case 0:
				f = CollectFragment.getInstance("sale");
				break;
			case 1:
				f = CollectFragment.getInstance("rent");
				break;
			}
			return f;
		}

	}

}
