/*
 * Shows a sale/rent two-tab pager whose pages come from a caller-supplied ItemAdapter. getInstance
 * stores the adapter as a Serializable in the arguments, so it survives fragment recreation.
 * onCreate reads it back and fills the static titles shared by all instances. onCreateView passes
 * both to ItemPageAdapter, which delegates each page request to that adapter. The pager is then
 * bound to the tab and underline indicators.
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

import java.io.Serializable;

import org.holoeverywhere.LayoutInflater;

public class HouseTwoTabPage extends BaseAsynFragment {

	/**
	 * Shared by every instance. It is allocated once by the first constructor and refilled in each
	 * onCreate.
	 */
	private static String CONTENT[];
	/**
	 * Must be Serializable because it travels in the fragment's argument Bundle, so everything an
	 * implementation references must be serializable too.
	 */
	public interface ItemAdapter extends Serializable{
		public Fragment getItem(int index);
	}
	private ItemAdapter mAdapter;
    public static HouseTwoTabPage getInstance(ItemAdapter itemAdapter){
    	HouseTwoTabPage h=new HouseTwoTabPage();
    	Bundle b=new Bundle();
    	b.putSerializable("adapter", itemAdapter);
    	h.setArguments(b);
    	return h;
    	
    }
    
	public HouseTwoTabPage() {
		if (CONTENT == null) {
			CONTENT = new String[2];
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through getInstance so that the arguments hold the adapter.
		mAdapter = (ItemAdapter) getArguments().getSerializable("adapter");
		// Filled here rather than in the constructor because getString needs an attached activity.
		CONTENT[0] = getString(R.string.sale2);
		CONTENT[1] = getString(R.string.rent2);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_layout_calculator, null);
		// Pages are owned by the child fragment manager, and titles follow CONTENT's order: sale,
		// then rent.
		FragmentPagerAdapter adapter = new ItemPageAdapter(
				getChildFragmentManager(), CONTENT,mAdapter);
		ViewPager pager = (ViewPager) view
				.findViewById(R.id.calculators_pagers);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.tab_titles);
		indicator.setViewPager(pager);
		UnderlinePageIndicator i = (UnderlinePageIndicator) view
				.findViewById(R.id.indicator);
		i.setViewPager(pager);
		i.setFades(false);
		getSupportActionBar().setDisplayShowCustomEnabled(
				true);
		return view;
	}

	private class ItemPageAdapter extends BaseFragmentAdapter {

		
		private ItemAdapter mAdapter;

		public ItemPageAdapter(FragmentManager fm,String titles[],ItemAdapter adapter){
			super(fm, titles);
			mAdapter = adapter;
		}
		

		@Override
		public Fragment getItem(int arg0) {
			// A missing adapter makes every page null.
			return mAdapter != null ?mAdapter.getItem(arg0):null;
		}

	}

}
