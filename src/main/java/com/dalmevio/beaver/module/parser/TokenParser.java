/*
 * Maps JSON text to a TokenEntity with fastjson, matching fields by name, and reports "token" as
 * its title; it keeps no state between calls.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.TokenEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 描述：token解析器
 */
public class TokenParser extends AbstractJSONParser<TokenEntity> {

	@Override
	protected TokenEntity parseInner(String json) throws JSONException,
			DalmevioJSONException {
		return JSON.parseObject(json, TokenEntity.class);
	}

	@Override
	protected String getTitle() {

		return "token";
	}

}
