package com.dalmevio.beaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.BaseListAdapter;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.FilterEntity;

import java.util.ArrayList;

/**
 * The house sources of the screens that gather houses for one client ("clientId", "type"): a
 * keyword search (AddActivity, one house) and the client's matched, marked, recommended and invited-to houses
 * or the recently viewed ones (HouseMaxActivity, several). Picked houses join the list once each.
 */
class HousePicker implements View.OnClickListener {
	static final int PICK_ONE = 100;
	static final int PICK_LIST = 101;
	private static final int[] SOURCES = { R.id.custom_pick_search, R.id.custom_pick_match, R.id.custom_pick_marked,
			R.id.custom_pick_recommend, R.id.custom_pick_appointed, R.id.custom_pick_recent };
	private final Activity activity;
	private final BaseListAdapter<HouseEntity> adapter;
	private final View list;

	HousePicker(Activity activity, BaseListAdapter<HouseEntity> adapter, View list) {
		this.activity = activity;
		this.adapter = adapter;
		this.list = list;
		for (int id : SOURCES) {
			activity.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		String type = activity.getIntent().getStringExtra("type");
		if (v.getId() == R.id.custom_pick_search) {
			Intent intent = new Intent(activity, AddActivity.class);
			intent.putExtra("from", "house");
			intent.putExtra("type", type);
			activity.startActivityForResult(intent, PICK_ONE);
			return;
		}
		FilterEntity filter = new FilterEntity();
		filter.setId(activity.getIntent().getStringExtra("clientId"));
		filter.setType(type);
		Intent intent = new Intent(activity, HouseMaxActivity.class);
		intent.putExtra("title", ((TextView) v).getText().toString());
		intent.putExtra("listType", v.getId() == R.id.custom_pick_match ? HouseMaxActivity.HouseListType.MATCH
				: v.getId() == R.id.custom_pick_marked ? HouseMaxActivity.HouseListType.MARKED
				: v.getId() == R.id.custom_pick_recommend ? HouseMaxActivity.HouseListType.RECOMMEND
				: v.getId() == R.id.custom_pick_appointed ? HouseMaxActivity.HouseListType.APPOINTED
				: HouseMaxActivity.HouseListType.RECENT);
		intent.putExtra("filteritem", filter);
		activity.startActivityForResult(intent, PICK_LIST);
	}

	/**
	 * Adds the houses a pick gave back; false when the result is none of the picks'.
	 */
	@SuppressWarnings("unchecked")
	boolean onResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode != PICK_ONE && requestCode != PICK_LIST) || resultCode != Activity.RESULT_OK) {
			return false;
		}
		ArrayList<HouseEntity> picked = new ArrayList<HouseEntity>();
		if (requestCode == PICK_ONE) {
			picked.add((HouseEntity) data.getSerializableExtra("entity"));
		} else {
			picked.addAll((ArrayList<HouseEntity>) data.getSerializableExtra("entitylist"));
		}
		for (HouseEntity house : picked) {
			if (adapter.getDate().contains(house)) {
				TipTool.onCreateToastDialog(activity, activity.getString(R.string.thesame));
			} else {
				adapter.getDate().add(house);
			}
		}
		adapter.notifyDataSetChanged();
		list.setVisibility(View.VISIBLE);
		return true;
	}
}
