/*
 * Hosts a two-tab house list screen in a frame layout built in code. The tab page gets each tab's
 * fragment from HoustItemAdapter by position: the first tab lists "sale" houses and the second
 * lists "rent" houses.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.fragment.HouseListFragment;
import com.dalmevio.beaver.fragment.HouseTwoTabPage;

import org.holoeverywhere.widget.FrameLayout;

/**
 * 库存列表
 */
public class HouseInERPActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		FrameLayout layout = new FrameLayout(this);
		// The id lets the fragment transaction find this container.
		layout.setId(R.id.single_framelayout);
		setContentView(layout);
		initFramement();
	}

	private void initFramement()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.single_framelayout, HouseTwoTabPage.getInstance(new HoustItemAdapter()));
		// Commits while allowing state loss, so the commit does not throw if the activity state
		// has already been saved.
		ft.commitAllowingStateLoss();
	}

	public static class HoustItemAdapter implements HouseTwoTabPage.ItemAdapter
	{
		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			// Only positions 0 and 1 are mapped; any other position returns null.
			switch (position)
			{
				case 0:
					fragment = HouseListFragment.getInstance("sale");
					break;
				case 1:
					fragment = HouseListFragment.getInstance("rent");
					break;
			}
			return fragment;
		}
	}
}
