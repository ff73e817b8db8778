/*
 * Maps the member named data that sits inside the response's data object onto
 * HouseTransceiverEntity with fastjson; the outer data must be object text, or parsing fails.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class HouseTransceiverEntityParser extends AbstractJSONParser<HouseTransceiverEntity> {

    @Override
    protected HouseTransceiverEntity parseInner(String json) throws JSONException, DalmevioJSONException {

        return JSON.parseObject(json, HouseTransceiverEntity.class);
    }

    @Override
    protected String getTitle() {
        return "data";
    }

}
