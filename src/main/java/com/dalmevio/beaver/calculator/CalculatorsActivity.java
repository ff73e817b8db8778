package com.dalmevio.beaver.calculator;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.calculator.adapter.CalculatorAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * The loan calculator: commercial, housing fund and combined loan pages, computed on the device;
 * the pages show their results in CalculatorResultActivity.
 */
public class CalculatorsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_calculator);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.calculators_title);
		String[] titles = new String[] { getString(R.string.calculators_commercial),
				getString(R.string.calculators_fund), getString(R.string.calculators_compose) };
		ViewPager pager = (ViewPager) findViewById(R.id.calculators_pagers);
		// A price handed over under "amount" (in units of 10000) prefills both single-loan pages.
		pager.setAdapter(new CalculatorAdapter(getSupportFragmentManager(), titles,
				getIntent().getDoubleExtra("amount", 0)));
		TabPageIndicator titleIndicator = (TabPageIndicator) findViewById(R.id.tab_titles);
		titleIndicator.setViewPager(pager);
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setFades(false);
	}
}
