/*
 * Maps JSON text to a PhoneNumberResult with fastjson, matching fields by name, and reports
 * "result" as its title; no state is kept between calls.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.PhoneNumberResult;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 描述：提交过来的解析
 */
public class PhoneNumberResultParser extends
		AbstractJSONParser<PhoneNumberResult> {

	@Override
	protected PhoneNumberResult parseInner(String json) throws JSONException,
			DalmevioJSONException {

		return JSON.parseObject(json, PhoneNumberResult.class);
	}

	@Override
	protected String getTitle() {

		return "result";
	}

}
