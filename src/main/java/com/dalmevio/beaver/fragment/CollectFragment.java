/*
 * Lists the collected houses for the type passed to getInstance. It loads the first page on every
 * resume and on pull to refresh, loads the next page when the list scrolls to its end, and opens
 * GatherHouseDetailActivity for a tapped row.
 */
package com.dalmevio.beaver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.GatherHouseDetailActivity;
import com.dalmevio.beaver.adaper.HouseTransceiverAdapter;
import com.dalmevio.beaver.control.FilingControl;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;

/**
 * The company's collected houses of one type ("sale" or "rent").
 */
public class CollectFragment extends BaseAsynListPullFragment<FilingControl, HouseTransceiverEntity, HouseTransceiverAdapter> {
	private String mType;

	public static CollectFragment getInstance(String type) {
		CollectFragment f = new CollectFragment();
		Bundle b = new Bundle();
		b.putString("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only getInstance sets the arguments; for a fragment made with the plain constructor,
		// getArguments() returns null here.
		mType = getArguments().getString("type");
		// the page already says sale or rent, so the rows leave out the type tag
		mAdapter = new HouseTransceiverAdapter(getActivity(), false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from the detail screen reloads the list.
		mControl.getCollectData(mType);
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getCollectData(mType);
	}

	@Override
	void onScrollLast() {
		mControl.getCollectDataMore(mType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), GatherHouseDetailActivity.class);
		intent.putExtra("detail", mAdapter.getItem(position));
		startActivity(intent);
	}

	@Override
	int getTitleNoDate() {
		return R.string.null_homefav;
	}

	@Override
	int getMode() {
		return NODATE_MODE_1;
	}
}
