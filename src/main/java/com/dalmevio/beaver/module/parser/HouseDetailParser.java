/*
 * Maps the detail member of the response's data object onto HouseDetail using fastjson, and keeps
 * the sibling members of data for getExtByTitle.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class HouseDetailParser extends AbstractJSONParser<HouseDetail> {
    @Override
    protected HouseDetail parseInner(String json)
            throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, HouseDetail.class);
    }

    @Override
    protected String getTitle() {
        return "detail";
    }
}
