package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.HouseSearchAdapter;
import com.dalmevio.beaver.adaper.LvHomeOrginAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.util.DataCreateUtil;
import com.dalmevio.beaver.vo.FilterEntity;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;

/**
 * Picks one house and gives it back as "entity": the recently viewed houses first, or those a
 * keyword finds (by phone, code, community...). Opened with request code 100 by the screens that
 * collect houses for a client.
 */
public class AddActivity extends BasePullListActivity<FilterControl, HouseEntity, LvHomeOrginAdapter>
		implements TextWatcher {
	private ListView lvSearch;
	private HouseSearchAdapter mSearchAdapter;
	private FilterEntity filterItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_add);
		mAdapter = new LvHomeOrginAdapter(this);
		onViewCreate(savedInstanceState, 0);
		getSupportActionBar().setTitle(R.string.custom_add_title);
		lvSearch = (ListView) findViewById(R.id.custom_add_search);
		mSearchAdapter = new HouseSearchAdapter(this, DataCreateUtil.getDate(this));
		lvSearch.setAdapter(mSearchAdapter);
		lvSearch.setOnItemClickListener(this);
		((EditText) findViewById(R.id.custom_add_keyword)).addTextChangedListener(this);
		mControl.getHouseMaxResult(null, HouseMaxActivity.HouseListType.RECENT, netWorkUtil.isNetConnected());
	}

	@Override
	protected int textForEmptyList() {
		return R.string.custom_add_none;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mSearchAdapter.setText(s.toString().trim());
		lvSearch.setVisibility(mSearchAdapter.getKeyWord().length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == lvSearch) {
			filterItem = new FilterEntity();
			filterItem.setType(getIntent().getStringExtra("type"));
			filterItem.setKeyword(mSearchAdapter.getKeyWord());
			filterItem.setKeyword_type(mSearchAdapter.getItem(position).typeFill);
			lvSearch.setVisibility(View.GONE);
			showDialog();
			mControl.getHomeFilterResult(filterItem, false);
		} else {
			setResult(RESULT_OK, getIntent().putExtra("entity", (HouseEntity) parent.getAdapter().getItem(position)));
			finish();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		if (filterItem == null) {
			mControl.getHouseMaxResult(null, HouseMaxActivity.HouseListType.RECENT, true);
		} else {
			mControl.getHomeFilterResult(filterItem, false);
		}
	}

	@Override
	void onScrollLast() {
		if (filterItem == null) {
			mControl.getHouseMaxMoreResult(null, HouseMaxActivity.HouseListType.RECENT);
		} else {
			mControl.getHomeMoreFilterResult(filterItem);
		}
	}
}
