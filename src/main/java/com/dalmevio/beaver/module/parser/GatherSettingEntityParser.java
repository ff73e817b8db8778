/*
 * Maps the setting member of the response's data object onto GatherSettingEntity with fastjson,
 * and leaves the other members of data readable through getExtByTitle.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.GatherSettingEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class GatherSettingEntityParser extends AbstractJSONParser<GatherSettingEntity> {
    @Override
    protected GatherSettingEntity parseInner(String json) throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, GatherSettingEntity.class);
    }

    @Override
    protected String getTitle() {
        return "setting";
    }
}
