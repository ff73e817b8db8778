package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvCustomFilterAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.control.ShareManager;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.IShareDateCreate;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.FilterEntity;

/**
 * The clients for one house (or the houses of a shared list, "houseId" = "a;b;"): those whose needs
 * match it, those marked for it and those it was already recommended to. Clients can be marked, and
 * the checked ones get the house ("recommend") by SMS; the recommendation is recorded.
 */
public class CustomMatchResultActivity extends BasePullListActivity<FilterControl, ClientEntity, LvCustomFilterAdapter>
		implements LvCustomFilterAdapter.CheckedListener, RadioGroup.OnCheckedChangeListener {
	private static final int SEND_MESSAGE = 1000;
	private FilterEntity filterItem;
	private String houseId;
	private IShareDateCreate recommend;
	private ShareManager shareManager;
	private String sentIds;
	private int list = R.id.custom_match_rb_match;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_match_result);
		houseId = getIntent().getStringExtra("houseId");
		recommend = (IShareDateCreate) getIntent().getSerializableExtra("recommend");
		// The clients' filter starts at the district, price, size and rooms the houses were found with.
		FilterEntity houses = (FilterEntity) getIntent().getSerializableExtra("filter");
		filterItem = new FilterEntity();
		if (houses != null) {
			filterItem.setDistrict1(houses.getDistrict1());
			filterItem.setDistrict2(houses.getDistrict2());
			filterItem.setPrice(houses.getPrice());
			filterItem.setArea(houses.getArea());
			filterItem.setRoom(houses.getRoom());
		}
		filterItem.setId(houseId);
		filterItem.setType(getIntent().getStringExtra("type"));
		mModel.put(new ModelMap.GString("entity"), filterItem);
		mAdapter = new LvCustomFilterAdapter(this);
		getSupportActionBar().setTitle(R.string.houses_match_title);
		onViewCreate(savedInstanceState, MODE_MAINFILTER_YES | MODE_BOTTOMBTN_YES);
		mAdapter.setOnAdapterItemCheckedChangeListener(this);
		mAdapter.setCheckedListener(this);
		((RadioGroup) findViewById(R.id.custom_match_lists)).setOnCheckedChangeListener(this);
		shareManager = new ShareManager(this);
		load();
	}

	private void load() {
		if (list == R.id.custom_match_rb_marked) {
			mControl.getClientMarkResult(filterItem);
		} else if (list == R.id.custom_match_rb_recommended) {
			mControl.getClientRecommendResult(filterItem);
		} else {
			mControl.getClientMatchResult(filterItem);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		list = checkedId;
		showDialog();
		load();
	}

	@Override
	protected int getBottomText() {
		return R.string.houses_match_send;
	}

	@Override
	protected int textForEmptyList() {
		return R.string.houses_match_none;
	}

	/**
	 * The checked clients get the house's text by SMS (MutilMessageActivity picks their numbers).
	 */
	@Override
	void onBottomClick() {
		if (mAdapter.getMessageCollection().size() == 0) {
			TipTool.onCreateToastDialog(this, getString(R.string.share_no));
			return;
		}
		sentIds = mAdapter.getMessageCollection().getIds();
		String key = shareManager.createNewKey();
		Intent intent = new Intent(this, MutilMessageActivity.class);
		intent.putExtra("content", recommend.createMessage(this, key));
		intent.putExtra("type", filterItem.getType());
		intent.putExtra("ids", sentIds);
		startActivityForResult(intent, SEND_MESSAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SEND_MESSAGE && sentIds != null) {
			mControl.recommendClient(houseId, sentIds, filterItem.getType(), shareManager.getKey());
			sentIds = null;
		}
	}

	@Override
	public void onCheckedListener(int position, String id) {
		mControl.addMark(id, houseId, filterItem.getType(), position);
	}

	@Override
	public void onUnCheckedListener(int position, String id) {
		mControl.deleteMark(id, houseId, filterItem.getType(), position);
	}

	public void addMarkCallBack(Bundle params) {
		mAdapter.getItem(params.getInt("position")).setMarked(true);
		TipTool.onCreateToastDialog(this, getString(R.string.mark_success));
	}

	public void deleteMarkCallBack(Bundle params) {
		mAdapter.getItem(params.getInt("position")).setMarked(false);
		TipTool.onCreateToastDialog(this, getString(R.string.delmark_success));
	}

	public void addMarkCallBackError(Bundle params) {
		mAdapter.getItem(params.getInt("position")).setMarked(false);
		mAdapter.notifyDataSetChanged();
	}

	public void deleteMarkCallBackError(Bundle params) {
		mAdapter.getItem(params.getInt("position")).setMarked(true);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClientEntity item = (ClientEntity) parent.getAdapter().getItem(position);
		NavigateManager.gotoClientDetail(this, item);
	}

	@Override
	void onPriceClick(SettingTitle entity) {
		filterItem.setPrice(entity.getUp() == -1 ? "" : entity.getDown() + "-" + entity.getUp());
		load();
	}

	@Override
	void onRoomClick(String text) {
		filterItem.setRoom(text);
		load();
	}

	@Override
	void onAreaClick(SettingTitle entity) {
		filterItem.setArea(entity.getUp() == -1 ? "" : entity.getDown() + "-" + entity.getUp());
		load();
	}

	@Override
	void OnDisClickListener(String district1, String district2) {
		filterItem.setDistrict1(district1);
		filterItem.setDistrict2(district2);
		load();
	}

	@Override
	public void onRefreshStarted(View view) {
		load();
	}

	@Override
	void onScrollLast() {
		if (list == R.id.custom_match_rb_marked) {
			mControl.getClientMoreMarkDate(filterItem);
		} else if (list == R.id.custom_match_rb_recommended) {
			mControl.getClientMoreRecommendDate(filterItem);
		} else {
			mControl.getClientMoreMatchDate(filterItem);
		}
	}
}
