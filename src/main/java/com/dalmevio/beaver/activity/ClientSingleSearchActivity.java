/*
 * Shows a pull-to-refresh list of clients and lays a keyword search over it in the action bar.
 * Typing fills a suggestion list whose adapter is built from DataCreateUtil client data. Picking a
 * suggestion builds a FilterEntity from the adapter's keyword, the suggestion's type and the
 * sale/rent header, then asks FilterControl for results. Pull-to-refresh and scroll-to-end reuse
 * that stored entity. The bottom button returns the adapter's recommended clients to the caller as
 * the "entitylist" extra.
 */
package com.dalmevio.beaver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.BaseListAdapter;
import com.dalmevio.beaver.adaper.ClientSearchAdapter;
import com.dalmevio.beaver.adaper.LvClientLeftCheckAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.util.DataCreateUtil;
import com.dalmevio.beaver.vo.FilterEntity;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

public class ClientSingleSearchActivity extends
		BasePullListActivity<FilterControl, ClientEntity, LvClientLeftCheckAdapter<ClientEntity>> implements
		MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener,
		BaseListAdapter.OnAdapterItemCheckedChangeListener {
	/**
	 * Suggestion list. It is hidden when the query is empty or the search collapses, and its
	 * adapter is attached on the first non-empty query.
	 */
	private ListView lvSearchListView;
	/**
	 * Shown while the search is expanded. Touching it reaches onTouch, which collapses the search.
	 */
	private View coverView;
	private SearchView searchView;
	/**
	 * Created on the first non-empty query and reused after that. onItemClick reads the filter
	 * keyword from it, not from the SearchView.
	 */
	private ClientSearchAdapter mSearchAdapter;

	private SupportMenuItem searchItem;
	/**
	 * Last submitted filter, null until a suggestion is picked. onRefreshStarted checks it before
	 * searching again, and onScrollLast passes it to the control as it is.
	 */
	private FilterEntity entity;
	/**
	 * Header of the suggestion list. Its checked button decides the filter type.
	 */
	private RadioGroup rGroup;

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlesearch);
		// Must be set before initListener, which registers this activity as the adapter's check
		// listener.
		mAdapter = new LvClientLeftCheckAdapter<ClientEntity>(this);
		onViewCreate(savedInstanceState, 4, false);
		initView();
		initListener();

	}

	@Override
	protected int getBottomText() {
		return R.string.invite_sure;
	}

	@Override
	protected int textForEmptyList() {
		return R.string.null_customsearch;
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	private void initListener() {
		mAdapter.setListener(this);
	}

	private void initView() {

		coverView = findViewById(R.id.cover_bg);
		coverView.setOnTouchListener(this);
		lvSearchListView = (ListView) findViewById(R.id.lv_search);
		// Added as a header, so row 0 of lv_search is this group. Its getItem comes back null,
		// which onItemClick skips.
		rGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.search_custom_header);
		lvSearchListView.addHeaderView(rGroup);
		lvSearchListView.setOnItemClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main_top_search, menu);
		searchItem = (SupportMenuItem) menu.findItem(R.id.action_search);
		// Expand and collapse events toggle the cover and suggestion list through this activity.
		android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(this);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_action_search));
		searchView.setQueryHint(getString(R.string.custom_search));
		((android.widget.TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(0xffffffff);
		((android.widget.ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn)).setImageDrawable(getResources().getDrawable(R.drawable.icon_close));

		// Leaving the field with nothing typed collapses the search. A field that still holds text
		// stays open.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if ("".equals(searchView.getQuery().toString()))
						searchItem.collapseActionView();
				}

			}
		});

		// The screen opens with the search already expanded, which runs onMenuItemActionExpand and
		// shows the cover.
		searchItem.expandActionView();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returning false leaves the SearchView's default submit handling in place after the
		// keyboard is hidden.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
		}
		return false;

	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// An empty query hides the suggestions. Otherwise the text is pushed to the adapter, e.g.
		// typing "ab" calls setText("ab") and shows the list.
		if (TextUtils.isEmpty(newText)) {
			lvSearchListView.setVisibility(View.GONE);
		} else {
			if (mSearchAdapter == null)
				mSearchAdapter = new ClientSearchAdapter(this, DataCreateUtil.getClientDate(this));

			// Attaches the adapter only once. Later keystrokes just update its text.
			if (lvSearchListView.getAdapter() == null)
				lvSearchListView.setAdapter(mSearchAdapter);
			mSearchAdapter.setText(newText);
			lvSearchListView.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {

		coverView.setVisibility(View.GONE);
		lvSearchListView.setVisibility(View.GONE);
		// Clearing with submit=false empties the field without submitting, so the next expansion
		// starts blank.
		searchView.setQuery("", false);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {

		coverView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch unconsumed after the collapse.
		searchItem.collapseActionView();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
		// Clicks from the suggestion list start a filtered search. The default branch handles rows
		// of the main client list.
		case R.id.lv_search:
			ClientSearchAdapter.SearchItem searchItem = (ClientSearchAdapter.SearchItem) parent.getAdapter().getItem(
					position);
			// A header row (the radio group) gives a null item, so a click on it does nothing.
			if (searchItem == null)
				break;
			entity = new FilterEntity();
			// With neither button checked, the type is left unset on the new entity.
			switch (rGroup.getCheckedRadioButtonId()) {
			case R.id.radio_sale:
				entity.setType("sale");
				break;
			case R.id.radio_rent:
				entity.setType("rent");
				break;
			}
			entity.setKeyword(mSearchAdapter.getKeyWord());
			entity.setKeyword_type(searchItem.typeFill);
			mControl.getClientFilterResult(entity, true);
			// The local searchItem shadows the menu item field, hence this.searchItem.
			this.searchItem.collapseActionView();
			coverView.setVisibility(View.GONE);
			lvSearchListView.setVisibility(View.GONE);
			showDialog();
			break;

		default:
			// The main client list: a row opens that client's detail screen.
			ClientEntity cEntity = (ClientEntity) parent.getAdapter().getItem(position);
			NavigateManager.gotoClientDetail(this, cEntity);
			break;
		}
	}

	@Override
	void onBottomClick() {
		// The adapter's recommendations are what the caller receives under "entitylist".
		ArrayList<ClientEntity> list = mAdapter.getRecommends()
				.getClientEntities();
		setResult(RESULT_OK, getIntent().putExtra("entitylist", list));
		finish();
	}

	@Override
	public void onRefreshStarted(View view) {
		// A refresh is rerun only for an earlier search with a non-empty keyword. Otherwise a
		// toast is shown and pullBack ends the pull gesture.
		if (entity != null && entity.getKeyword() != null && !entity.getKeyword().equals("")) {
			mControl.getClientFilterResult(entity, true);
		} else {
			Toast.makeText(this, R.string.search_null, Toast.LENGTH_SHORT).show();
			pullBack();
		}

	}

	@Override
	void onScrollLast() {
		// Loads the next page for the same filter when the list reaches its end.
		mControl.getClientMoreFilterDate(entity);
	}
}
