/*
 * Maps JSON text straight to a LoginResultEntity with fastjson, matching fields by name, and
 * reports "login" as its title; no state is kept between calls.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.LoginResultEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 描述：登录解析器
 */
public class LoginResultParser extends AbstractJSONParser<LoginResultEntity> {

	@Override
	protected LoginResultEntity parseInner(String json) throws JSONException,
			DalmevioJSONException {

		return JSON.parseObject(json, LoginResultEntity.class);
	}

	@Override
	protected String getTitle() {
		return "login";
	}

}
