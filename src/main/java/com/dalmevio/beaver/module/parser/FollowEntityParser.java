/*
 * Maps the follow member nested inside data onto FollowEntity with fastjson; a top-level follow
 * key is handled separately, posted as an event by the base class.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.FollowEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 跟进解析器
 *
 *
 */
public class FollowEntityParser extends
        AbstractJSONParser<FollowEntity> {

    @Override
    protected FollowEntity parseInner(String json)
            throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, FollowEntity.class);
    }

    @Override
    protected String getTitle() {
        return "follow";
    }

}
