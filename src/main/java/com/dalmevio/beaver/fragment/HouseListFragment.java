/*
 * Shows a paged, pull-to-refresh list of houses of one type, backed by FilingControl. getInstance
 * stores the type in the arguments, and onCreate reads it back into mType. The first page is
 * requested on every resume and on every pull refresh. The next page is requested when the list is
 * scrolled to its last item, and tapping a row opens that house's detail screen.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvHomeOrginAdapter;
import com.dalmevio.beaver.control.FilingControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.HouseEntity;

//房源列表
public class HouseListFragment extends BaseAsynListPullFragment<FilingControl, HouseEntity, LvHomeOrginAdapter> {
	/**
	 * Read from the "type" argument in onCreate. It is passed unchanged to every control request.
	 */
	private String mType;

	public static HouseListFragment getInstance(String type) {
		HouseListFragment h = new HouseListFragment();
		Bundle b = new Bundle();
		b.putString("type", type);
		h.setArguments(b);
		return h;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getArguments().getString("type");
		mAdapter = new LvHomeOrginAdapter(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the detail screen reloads the first page.
		mControl.getHouseInErpData(mType);
	}

	@Override
	public void onRefreshStarted(View view) {
		mControl.getHouseInErpData(mType);
	}

	@Override
	int getMode() {
		return 0;
	}

	@Override
	void onScrollLast() {
		// Asks for the following page of the same type.
		mControl.getHouseInErpDataMore(mType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The house is read through the clicked list's own adapter and cast to HouseEntity.
		NavigateManager.gotoHouseDetail(getActivity(), (HouseEntity) parent.getAdapter().getItem(position));
	}

	@Override
	int getTitleNoDate() {
		return R.string.null_inerphouse;
	}

}
