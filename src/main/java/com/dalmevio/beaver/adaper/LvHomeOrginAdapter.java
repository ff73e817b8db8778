package com.dalmevio.beaver.adaper;

import android.content.Context;

import com.dalmevio.beaver.entity.HouseEntity;

/**
 * Plain house list: the common house row, nothing to check or delete.
 */
public class LvHomeOrginAdapter extends BaseHouseAdapter<HouseEntity, HolderHouseEntity> {

	public LvHomeOrginAdapter(Context context) {
		super(context);
	}

	@Override
	HolderHouseEntity getNewHolder() {
		return new HolderHouseEntity();
	}

	@Override
	void intOtherItemDate(HolderHouseEntity hold, HouseEntity t, int pos) {
	}
}
