package com.dalmevio.beaver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.BaseFragmentAdapter;
import com.dalmevio.beaver.adaper.ToolGatherBookedAdapter;
import com.dalmevio.beaver.adaper.ToolGatherPublishedAdapter;
import com.dalmevio.im.ui.entity.EALLMessageType;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * Publish records: page 0 the booked publications, page 1 the published ones (with the failed
 * ones, which the failure push opens), each for sale and for rent. The "position" extra picks the
 * page.
 */
public class ToolGatherPubishRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TABS = {R.id.rb_record_booked, R.id.rb_record_published};
	private RadioGroup tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_gather_record);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.transceiver_records_title);
		String[] titles = {getString(R.string.sale2), getString(R.string.rent2)};
		pages(R.id.vp_record_booked, R.id.tab_record_booked, R.id.indicator_record_booked,
				new ToolGatherBookedAdapter(getSupportFragmentManager(), titles));
		pages(R.id.vp_record_published, R.id.tab_record_published, R.id.indicator_record_published,
				new ToolGatherPublishedAdapter(getSupportFragmentManager(), titles));
		tabs = (RadioGroup) findViewById(R.id.rg_record_tabs);
		tabs.setOnCheckedChangeListener(this);
		tabs.check(TABS[getIntent().getIntExtra("position", 1)]);
	}

	private void pages(int pagerId, int tabsId, int indicatorId, BaseFragmentAdapter adapter) {
		ViewPager pager = (ViewPager) findViewById(pagerId);
		pager.setAdapter(adapter);
		((TabPageIndicator) findViewById(tabsId)).setViewPager(pager);
		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(indicatorId);
		indicator.setViewPager(pager);
		indicator.setFades(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The failure push's notification is read once the records are open.
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(EALLMessageType.MESSAGE_NOTIFICATION_PUSH_FAILED_ANNOUNCED);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		tabs.check(TABS[intent.getIntExtra("position", 1)]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		findViewById(R.id.ll_record_booked).setVisibility(checkedId == TABS[0] ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_record_published).setVisibility(checkedId == TABS[1] ? View.VISIBLE : View.GONE);
	}
}
