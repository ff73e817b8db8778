/*
 * Shows a paged list of filing items for one filter value passed in as the "ge" argument, and
 * opens a detail page when an item is tapped. The first page is requested through the control on
 * every resume and on pull-to-refresh, and the next page when the list scrolls to its last row.
 * Tapping a row starts ViewFilingActivity with a URL built from the detail prefix and the row's
 * id.
 */
package com.dalmevio.beaver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ViewFilingActivity;
import com.dalmevio.beaver.adaper.FilingListAdapter;
import com.dalmevio.beaver.control.FilingControl;
import com.dalmevio.beaver.entity.FilingItemEntity;
import com.umeng.analytics.MobclickAgent;

public class FilingFragment extends BaseAsynListPullFragment<FilingControl, FilingItemEntity, FilingListAdapter> {
	private String ge;
	/**
	 * Prefix for the detail URL. The tapped item's id is appended to it in onItemClick.
	 */
	private String detail_url = "http://filing.example/follow/";

	@Override
	int getTitleNoDate() {
		return R.string.null_newhouse;
	}

	@Override
	int getMode() {
		return 0;
	}

	/**
	 * Create the fragment through this factory, because onCreate reads "ge" from the arguments
	 * bundle set here.
	 */
	public static FilingFragment getInstance(String ge) {
		FilingFragment fragment = new FilingFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ge", ge);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ge = getArguments().getString("ge");
		mAdapter = new FilingListAdapter(getActivity());
		// Only these three ge values log an analytics event. Any other value logs nothing.
		if ("ge:-1".equals(ge)) {
			MobclickAgent.onEvent(getActivity(), "CLICK_NEW_HOUSE_FOLLOW_SUBMITED");
		} else if ("ge:2".equals(ge)) {
			MobclickAgent.onEvent(getActivity(), "CLICK_NEW_HOUSE_FOLLOW_DONE");
		} else if ("ge:3".equals(ge)) {
			MobclickAgent.onEvent(getActivity(), "CLICK_NEW_HOUSE_FOLLOW_LOOKED");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on each resume, so the list is refreshed after returning
		// from the detail screen.
		mControl.getFiledData(ge);
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getFiledData(ge);
	}

	@Override
	void onScrollLast() {
		mControl.getFiledDataMore(ge);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ViewFilingActivity.class);
		// The URL is the prefix with the id appended directly, with no separator added beyond the
		// prefix's trailing slash.
		intent.putExtra("url", detail_url + mAdapter.getItem(position).getId());
		startActivity(intent);
	}
}
