/*
 * Maps JSON text to a SettingFilter with fastjson, matching fields by name, and reports "filter"
 * as its title; no state is kept.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.SettingFilter;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class SettingFilterParser extends AbstractJSONParser<SettingFilter> {

	@Override
	protected SettingFilter parseInner(String json) throws JSONException,
			DalmevioJSONException {
		return JSON.parseObject(json, SettingFilter.class);
	}

	@Override
	protected String getTitle() {
		return "filter";
	}

}
