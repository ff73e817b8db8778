package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.HouseTransceiverAdapter;
import com.dalmevio.beaver.control.FilterControl;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;

/**
 * The gathered listings that match one subscription ("homeSpecialItem"). With "edit" the menu
 * opens the subscription's condition; a changed or deleted subscription sets RESULT_OK, so the
 * subscription page reloads.
 */
public class HouseSubscribeListActivity extends BasePullListActivity<FilterControl, HouseTransceiverEntity, HouseTransceiverAdapter> {
	private static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_EDIT = 2;
	private HomeSpecialItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transceiver_list);
		item = (HomeSpecialItem) getIntent().getSerializableExtra("homeSpecialItem");
		getSupportActionBar().setTitle(item.getHomeType());
		mAdapter = new HouseTransceiverAdapter(this);
		onViewCreate(savedInstanceState, 0, true);
		mControl.getHomeSubscribeResult(item.getId());
	}

	@Override
	protected int textForEmptyList() {
		return R.string.transceiver_subscribe_empty;
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getHomeSubscribeResult(item.getId());
	}

	@Override
	void onScrollLast() {
		mControl.getHomeMoreSubscribeResult(item.getId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GatherHouseDetailActivity.class);
		intent.putExtra("detail", mAdapter.getItem(position));
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getIntent().getBooleanExtra("edit", false)) {
			menu.add(Menu.NONE, R.id.transceiver_menu_edit, 0, R.string.transceiver_edit_subscription);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.transceiver_menu_edit) {
			Intent intent = new Intent(this, SubscribeConditionActivity.class);
			intent.putExtra("homespecial", item);
			startActivityForResult(intent, REQUEST_EDIT);
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_DETAIL && data != null) {
			mAdapter.updateEntity((HouseTransceiverEntity) data.getSerializableExtra("update_entity"));
		} else if (requestCode == REQUEST_EDIT && resultCode == 1) {
			setResult(RESULT_OK);
			// The condition screen hands the edited subscription back; without it, it was deleted.
			if (data == null || data.getSerializableExtra("homespecial") == null) {
				finish();
				return;
			}
			item = (HomeSpecialItem) data.getSerializableExtra("homespecial");
			getSupportActionBar().setTitle(item.getCondition().getTitle());
			showDialog();
			mControl.getHomeSubscribeResult(item.getId());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
