/*
 * Shows new-home filing follow-up as three swipeable tabs (filed, followed, deal) from
 * FilingAdapter, with a tab strip and an underline indicator bound to one ViewPager.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.FilingAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * 新房报备跟进页面，按已报备、已跟进、已成交分页显示
 */
public class ToolNewHouseFollowActivity extends BaseActivity {
	/**
	 * Static, so the titles are built once per process and keep the strings resolved at that first
	 * build.
	 */
	private static String[] CONTENT;

	private FragmentPagerAdapter mAdapter;

	private ViewPager pager;

	private TabPageIndicator titleIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_calculator);
		// Must run before initView, because the pager is given mAdapter, which stays null until
		// initDate builds it.
		initDate();
		initView();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.filing_new_house_follow);
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.calculators_pagers);
		pager.setAdapter(mAdapter);
		titleIndicator = (TabPageIndicator) findViewById(R.id.tab_titles);
		titleIndicator.setViewPager(pager);
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setFades(false);
	}

	private void initDate() {
		if (CONTENT == null) {
			CONTENT = new String[3];
			CONTENT[0] = getString(R.string.filing_filed);
			CONTENT[1] = getString(R.string.filing_followed);
			CONTENT[2] = getString(R.string.filing_deal);
		}
		mAdapter = new FilingAdapter(getSupportFragmentManager(), CONTENT);
	}

}
