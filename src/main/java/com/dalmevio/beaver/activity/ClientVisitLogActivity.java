package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvCustomVisitLogAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;

/**
 * The visits made to a house ("house_id"), seen from the house: which client went, when and what
 * was said (house/visitlogs). A tap anywhere on a row opens that client, as the adapter's own
 * listener does for the visit part.
 */
public class ClientVisitLogActivity extends BasePullListActivity<FilterControl, ClientVisitLogEntity, LvCustomVisitLogAdapter> {
	private String houseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list_common);
		mAdapter = new LvCustomVisitLogAdapter(this);
		getSupportActionBar().setTitle(R.string.house_visit_logs);
		houseId = getIntent().getStringExtra("house_id");
		onViewCreate(savedInstanceState);
		mControl.getClientVisitLogResult("", houseId);
	}

	@Override
	protected int textForEmptyList() {
		return R.string.house_visit_logs_none;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NavigateManager.gotoClientDetail(this, ((ClientVisitLogEntity) parent.getAdapter().getItem(position)).getClient());
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getClientVisitLogResult("", houseId);
	}

	@Override
	void onScrollLast() {
		mControl.getClientVisitLogMoreResult("", houseId);
	}
}
