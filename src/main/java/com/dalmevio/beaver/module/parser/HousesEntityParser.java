/*
 * Maps JSON text to a HouseEntity with fastjson, then stamps it with the recent flag chosen when
 * the parser was built, so one instance marks all its results alike; its title is "houses".
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class HousesEntityParser extends AbstractJSONParser<HouseEntity> {

	/**
	 * Set once by a constructor and copied onto each entity this instance parses; the no-argument
	 * constructor leaves it false.
	 */
	private boolean mRecent;

	/**
	 * 默认构造函数 赋值false
	 */
	public HousesEntityParser() {

		this(false);
	}

	/**
	 * 重载构造函数
	 */
	public HousesEntityParser(boolean recent) {

		mRecent = recent;
	}

	@Override
	protected HouseEntity parseInner(String json) throws JSONException,
			DalmevioJSONException {
		HouseEntity resultEntity = JSON.parseObject(json, HouseEntity.class);
		// Runs after mapping, so this flag overrides any recent value the JSON itself carried.
		resultEntity.setRecent(mRecent);
		return resultEntity;

	}
	@Override
    protected String getTitle() {
		return "houses";
	}

}
