/*
 * Maps JSON text to a CommunityEntity with fastjson, matching fields by name, and reports
 * "communities" as its title.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.CommunityEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class SuggestCommunityParser extends AbstractJSONParser<CommunityEntity> {

	@Override
	protected CommunityEntity parseInner(String json) throws JSONException,
			DalmevioJSONException {

		return JSON.parseObject(json, CommunityEntity.class);
	}

	@Override
	protected String getTitle() {
		return "communities";
	}
}
