package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvClientLeftCheckAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.vo.FilterEntity;

/**
 * Picks clients from one of the user's client lists ("listType": recently viewed or collected;
 * "title", "filteritem"). The ticked ones go back as "entitylist".
 */
public class ClientMaxActivity extends BasePullListActivity<FilterControl, ClientEntity, LvClientLeftCheckAdapter<ClientEntity>> {
	public enum ClientListType { COLLECT, RECENT }

	private ClientListType listType;
	private FilterEntity filterItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_list_common);
		mAdapter = new LvClientLeftCheckAdapter<ClientEntity>(this);
		mAdapter.setListener(this);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		listType = (ClientListType) getIntent().getSerializableExtra("listType");
		filterItem = (FilterEntity) getIntent().getSerializableExtra("filteritem");
		onViewCreate(savedInstanceState, MODE_BOTTOMBTN_YES);
		mControl.getClientMaxResult(filterItem, listType, netWorkUtil.isNetConnected());
	}

	@Override
	protected int getBottomText() {
		return R.string.invite_sure;
	}

	@Override
	protected int textForEmptyList() {
		return listType == ClientListType.RECENT ? R.string.null_customrecent : R.string.custom_max_no_collect;
	}

	@Override
	void onBottomClick() {
		setResult(RESULT_OK, getIntent().putExtra("entitylist", mAdapter.getRecommends().getClientEntities()));
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NavigateManager.gotoClientDetail(this, (ClientEntity) parent.getAdapter().getItem(position));
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getClientMaxResult(filterItem, listType, true);
	}

	@Override
	void onScrollLast() {
		mControl.getClientMaxMoreResult(filterItem, listType);
	}
}
