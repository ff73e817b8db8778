/*
 * Maps the member named data that sits inside the response's data object onto GatherPublishEntity
 * with fastjson; the outer data must be object text, or parsing fails.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.GatherPublishEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class GatherPublishEntityParser extends AbstractJSONParser<GatherPublishEntity> {
    @Override
    protected GatherPublishEntity parseInner(String json) throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, GatherPublishEntity.class);
    }

    @Override
    protected String getTitle() {
        return "data";
    }
}
