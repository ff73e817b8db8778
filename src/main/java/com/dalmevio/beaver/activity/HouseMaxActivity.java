package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvHomeLeftCheckAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.FilterEntity;

import java.util.ArrayList;

/**
 * Picks houses from one of a client's lists (recommended, matched, marked, appointed) or from the
 * recently viewed ones. Extras: "title", "listType" (HouseListType) and "filteritem" (id = the
 * client, type = sale/rent). The checked houses go back as "entitylist" with RESULT_OK.
 */
public class HouseMaxActivity extends BasePullListActivity<FilterControl, HouseEntity, LvHomeLeftCheckAdapter<HouseEntity>> {
	public enum HouseListType { RECOMMEND, MATCH, MARKED, APPOINTED, RECENT }

	private HouseListType listType;
	private FilterEntity filterItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housefilter);
		listType = (HouseListType) getIntent().getSerializableExtra("listType");
		filterItem = (FilterEntity) getIntent().getSerializableExtra("filteritem");
		if (filterItem == null) {
			filterItem = new FilterEntity();
		}
		mModel.put(new ModelMap.GString("entity"), filterItem);
		mAdapter = new LvHomeLeftCheckAdapter<HouseEntity>(getApplicationContext());
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		onViewCreate(savedInstanceState, MODE_BOTTOMBTN_YES);
		mAdapter.setListener(this);
		mControl.getHouseMaxResult(filterItem, listType, netWorkUtil.isNetConnected());
	}

	@Override
	protected int getBottomText() {
		return R.string.houses_max_pick;
	}

	@Override
	protected int textForEmptyList() {
		return listType == HouseListType.MATCH ? R.string.null_homematch
				: listType == HouseListType.RECENT ? R.string.null_homerecent : R.string.houses_max_none;
	}

	@Override
	void onBottomClick() {
		if (mAdapter.getRecommendCount() == 0) {
			TipTool.onCreateToastDialog(this, getString(R.string.houses_max_pick_none));
			return;
		}
		Intent result = new Intent();
		result.putExtra("entitylist", new ArrayList<HouseEntity>(mAdapter.getRecommends().getHouseEntities()));
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HouseEntity item = (HouseEntity) parent.getAdapter().getItem(position);
		NavigateManager.gotoHouseDetail(this, item);
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getHouseMaxResult(filterItem, listType, true);
	}

	@Override
	void onScrollLast() {
		mControl.getHouseMaxMoreResult(filterItem, listType);
	}
}
