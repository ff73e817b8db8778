/*
 * Maps JSON text to a HomeSpecialItem with fastjson; the title is not fixed but given to the
 * constructor, so each instance reports whatever title it was built with.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.vo.HomeSpecialItem;

import org.json.JSONException;

public class SpecialHouseListParser extends
		AbstractJSONParser<HomeSpecialItem> {

	/**
	 * Returned unchanged by getTitle, including null if the caller passed null.
	 */
	private String mTitle;

	public SpecialHouseListParser(String title) {
		mTitle = title;
	}

	@Override
	protected HomeSpecialItem parseInner(String json) throws JSONException,
			DalmevioJSONException {

		return JSON.parseObject(json, HomeSpecialItem.class);
	}

	@Override
	protected String getTitle() {

		return mTitle;
	}

}
