package com.dalmevio.beaver.adaper;

import android.content.Context;

import com.dalmevio.beaver.entity.ClientEntity;

/**
 * Plain client list: the common client row, nothing to check or delete.
 */
public class LvClientOrginAdapter extends BaseClientAdapter<ClientEntity, HolderClientEntity> {

	public LvClientOrginAdapter(Context context) {
		super(context);
	}

	@Override
	HolderClientEntity getNewHolder() {
		return new HolderClientEntity();
	}

	@Override
	void intOtherItemDate(HolderClientEntity hold, ClientEntity t, int position) {
	}
}
