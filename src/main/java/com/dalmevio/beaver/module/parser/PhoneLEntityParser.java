/*
 * Maps JSON text to a PhoneLEntity with fastjson, matching fields by name, and reports "tel_list"
 * as its title; it keeps no state between calls.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.PhoneLEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class PhoneLEntityParser extends AbstractJSONParser<PhoneLEntity> {

	@Override
	protected PhoneLEntity parseInner(String json) throws JSONException,
			DalmevioJSONException {

		return JSON.parseObject(json, PhoneLEntity.class);
	}

	@Override
	protected String getTitle() {

		return "tel_list";
	}

}
