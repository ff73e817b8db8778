/*
 * Maps the member named data that sits inside the response's data object onto AuthorizePortEntity
 * with fastjson; the outer data must be object text, or parsing fails.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.AuthorizePortEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class AuthorizePortEntityParser extends AbstractJSONParser<AuthorizePortEntity> {

    @Override
    protected String getTitle() {
        return "data";
    }

    @Override
    protected AuthorizePortEntity parseInner(String json)
            throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, AuthorizePortEntity.class);
    }
}
