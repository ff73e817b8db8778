package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvClientOrginAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.vo.FilterEntity;

/**
 * Result list of a client filter or keyword search passed in the "filter" extra ("state" picks the
 * price list, "title" the action bar title). A keyword search only sorts; a filter can also be
 * narrowed with the district, price, room and area bar.
 */
public class CustomFilterResultActivity extends BasePullListActivity<FilterControl, ClientEntity, LvClientOrginAdapter> {
	private FilterEntity filterItem;
	private Menu mMenu;
	private boolean showMenu = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_filter_result);
		mAdapter = new LvClientOrginAdapter(this);
		filterItem = (FilterEntity) getIntent().getSerializableExtra("filter");
		mModel.put(new ModelMap.GString("entity"), filterItem);
		String title = getIntent().getStringExtra("title");
		getSupportActionBar().setTitle(title != null ? title : getString(R.string.top_tab_filter));
		onViewCreate(savedInstanceState, isSearch() ? MODE_TOPFILTER_YES : MODE_TOPFILTER_YES | MODE_MAINFILTER_YES);
		mControl.getClientFilterResult(filterItem, true);
	}

	private boolean isSearch() {
		return filterItem.getKeyword() != null && !filterItem.getKeyword().equals("");
	}

	@Override
	protected int textForEmptyList() {
		return isSearch() ? R.string.null_customsearch : R.string.custom_filter_none;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sort, menu);
		mMenu = menu;
		mMenu.getItem(0).setVisible(showMenu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_sort) {
			changeTopFilter();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	void showMenu(boolean b) {
		showMenu = b;
		if (mMenu != null) {
			mMenu.getItem(0).setVisible(b);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NavigateManager.gotoClientDetail(this, (ClientEntity) parent.getAdapter().getItem(position));
	}

	@Override
	void onPriceClick(SettingTitle price) {
		filterItem.setPrice(price.getUp() == -1 ? "" : price.getDown() + "-" + price.getUp());
		mControl.getClientFilterResult(filterItem, false);
	}

	@Override
	void onRoomClick(String room) {
		filterItem.setRoom(room);
		mControl.getClientFilterResult(filterItem, false);
	}

	@Override
	void onAreaClick(SettingTitle area) {
		filterItem.setArea(area.getUp() == -1 ? "" : area.getDown() + "-" + area.getUp());
		mControl.getClientFilterResult(filterItem, false);
	}

	@Override
	void OnDisClickListener(String district1, String district2) {
		filterItem.setDistrict1(district1);
		filterItem.setDistrict2(district2);
		mControl.getClientFilterResult(filterItem, false);
	}

	@Override
	void startSort(String sort, String dir) {
		filterItem.setPage_sort(sort);
		filterItem.setPage_dir(dir);
		mControl.getClientFilterResult(filterItem, false);
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getClientFilterResult(filterItem, true);
	}

	@Override
	void onScrollLast() {
		mControl.getClientMoreFilterDate(filterItem);
	}
}
