package com.dalmevio.beaver.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalmevio.beaver.fragment.BaseAsynFragment;
import com.dalmevio.beaver.fragment.FilterFragment;
import com.dalmevio.beaver.fragment.HomeCollectedPage;
import com.dalmevio.beaver.fragment.HomeRecentPage;
import com.dalmevio.beaver.fragment.HomeSpecialPage;

/**
 * Positions 0, 1 and 2 create HomeSpecialPage, HomeRecentPage and HomeCollectedPage, and any other
 * position creates a FilterFragment.
 */
public class HomePageAdapter extends BaseFragmentAdapter {

	public HomePageAdapter(FragmentManager fm, String[] titles) {
		super(fm, titles);
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment instance; the titles are handled by BaseFragmentAdapter.
		BaseAsynFragment f;
		switch (position) {
		case 0:
			f = new HomeSpecialPage();
			break;
		case 1:
			f = new HomeRecentPage();
			break;
		case 2:
			f = new HomeCollectedPage();
			break;
		default:
			f = new FilterFragment();
			break;
		}
		return f;
	}

}
