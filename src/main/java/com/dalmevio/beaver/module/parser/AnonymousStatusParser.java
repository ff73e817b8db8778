/*
 * Takes the status member of the response's data object and maps it onto AnonymousStatusEntity
 * with fastjson; the other members of data stay readable through getExtByTitle.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.AnonymousStatusEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 匿名状态json解析器
 */
public class AnonymousStatusParser extends
        AbstractJSONParser<AnonymousStatusEntity> {

    @Override
    protected AnonymousStatusEntity parseInner(String json)
            throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, AnonymousStatusEntity.class);
    }

    @Override
    protected String getTitle() {
        return "status";
    }

}
