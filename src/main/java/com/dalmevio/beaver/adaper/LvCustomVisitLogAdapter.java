/*
 * Same rows, binding and client-detail click as LvCustomVAppointAdapter, inflated from the
 * visit-log item layout instead.
 */
package com.dalmevio.beaver.adaper;

import com.dalmevio.beaver.R;

import org.holoeverywhere.app.Activity;

/**
 * 访问记录
 * 
 */
public class LvCustomVisitLogAdapter extends LvCustomVAppointAdapter {

	public LvCustomVisitLogAdapter(Activity context) {
		super(context);
	}

	@Override
	int getItemLayout() {
		return R.layout.listitem_custom_visitlog;
	}

}
