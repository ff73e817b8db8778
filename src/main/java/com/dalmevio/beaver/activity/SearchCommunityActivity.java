/*
 * Lets the user search communities within the district and region given by the launching intent,
 * and returns the one picked. initValue shows the area filter and requests suggestions with an
 * empty query. Each change of the search text requests again with that text. autoCallBack reads
 * the "communities" list from mModel into the adapter, and a row tap returns the chosen
 * CommunityEntity with the unchanged district and region as RESULT_OK.
 */
package com.dalmevio.beaver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.CommunitySearchAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.CommunityEntity;
import com.dalmevio.beaver.proxy.ModelMap;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class SearchCommunityActivity extends BaseActivity<FilterControl>
		implements MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private ListView lvSearchListView;
	private CommunitySearchAdapter mAdapter;
	/**
	 * Kept in a field so the focus listener can collapse the search action view.
	 */
	private SupportMenuItem searchItem;
	private SearchView searchView;
	/**
	 * Made visible by autoCallBack when mModel holds no "communities" list.
	 */
	private RelativeLayout rl_nodate;
	private TextView tvCondition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.community);
		setContentView(R.layout.activity_search_community_layout);
		initView();
		initListener();
		initValue();
	}

	private void initView() {
		tvCondition = (TextView) findViewById(R.id.condition);
		lvSearchListView = (ListView) findViewById(R.id.community_list);
		rl_nodate = (RelativeLayout) findViewById(R.id.no_date);
	}

	private void initListener() {
		lvSearchListView.setOnScrollListener(this);
		lvSearchListView.setOnItemClickListener(this);
	}

	/**
	 * A non-empty district with a non-empty region shows "区域：district-region", and with an empty
	 * region shows "区域：district". A missing or empty district shows "区域：不限" whatever the region.
	 * For example, district A with an empty region shows "区域：A".
	 */
	private void initValue() {
		if (getIntent().getStringExtra("district") != null
				&& !"".equals(getIntent().getStringExtra("district"))) {
			if (getIntent().getStringExtra("region") != null
					&& !"".equals(getIntent().getStringExtra("region"))) {
				tvCondition.setText("区域：" + getIntent().getStringExtra("district") + "-"
						+ getIntent().getStringExtra("region"));
			} else {
				tvCondition.setText("区域：" + getIntent().getStringExtra("district"));
			}
		} else {
			tvCondition.setText("区域：不限");
		}
		// The first request uses an empty search text and passes the raw intent extras, null
		// included.
		mControl.getSuggestCommunity(getIntent().getStringExtra("district"),
				getIntent().getStringExtra("region"), "");
	}

	@SuppressWarnings("unchecked")
	public void autoCallBack() {
		if (mAdapter == null) {
			mAdapter = new CommunitySearchAdapter(SearchCommunityActivity.this);
		}

		ArrayList<CommunityEntity> list = (ArrayList<CommunityEntity>) mModel
				.getList(new ModelMap.GString("communities"));
		// Only a null list counts as no data; an empty but non-null list still takes this branch
		// and shows an empty ListView.
		if (list != null) {
			mAdapter.clearAll();
			mAdapter.setDate(list);
			if (lvSearchListView.getAdapter() == null) {
				lvSearchListView.setAdapter(mAdapter);
			}
			lvSearchListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		} else {
			rl_nodate.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_top_search, menu);
		searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
		android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(
				R.drawable.ic_action_search));
		searchView.setQueryHint(getString(R.string.community_search));
		((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(Color.WHITE);
		searchView.setOnQueryTextListener(this);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(
				R.drawable.icon_close));
		// When the search field loses focus while its query is empty, the action view collapses; a
		// non-empty query keeps it open.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (("").equals(searchView.getQuery().toString())) {
						searchItem.collapseActionView();
					}
				}
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	/**
	 * Hides the keyboard and drops focus; returning false leaves the submit to SearchView's
	 * default handling.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					searchView.getApplicationWindowToken(), 0);
		}
		searchView.clearFocus();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Skips the request while lvSearchListView is still unset.
		if (lvSearchListView == null) {
			return true;
		}
		// Same district and region as the request in initValue; only the search text differs.
		mControl.getSuggestCommunity(getIntent().getStringExtra("district"),
				getIntent().getStringExtra("region"), newText);
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The keyboard is hidden once the list starts being dragged or flung, not when it settles
		// to idle.
		if (scrollState == SCROLL_STATE_FLING
				|| scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						searchView.getApplicationWindowToken(), 0);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mAdapter directly, and the entity goes in as an extra, so putExtra only
		// accepts it if CommunityEntity is Parcelable or Serializable.
		Intent data = new Intent();
		data.putExtra("community",
				(CommunityEntity) mAdapter.getItem(position));
		data.putExtra("district", getIntent().getStringExtra("district"));
		data.putExtra("region", getIntent().getStringExtra("region"));
		setResult(RESULT_OK, data);
		finish();
	}

}
