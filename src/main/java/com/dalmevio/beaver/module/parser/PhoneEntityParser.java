/*
 * Maps JSON text to a PhoneEntity with fastjson, matching fields by name, and reports "detail" as
 * its title, shared with MLWUserEntityParser.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.PhoneEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class PhoneEntityParser extends AbstractJSONParser<PhoneEntity>{

	@Override
	protected PhoneEntity parseInner(String json) throws JSONException, DalmevioJSONException {
		
		return JSON.parseObject(json, PhoneEntity.class);
	}

	@Override
	protected String getTitle() {
		
		return "detail";
	}

}
