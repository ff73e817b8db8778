/*
 * Maps JSON text to a SendPortEntity with fastjson, matching fields by name, and reports "data" as
 * its title, the same title VoteEntityParser returns.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.SendPortEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 生成端口的解析
 */
public class SendPortEntityParser extends AbstractJSONParser<SendPortEntity> {

    @Override
    protected SendPortEntity parseInner(String json) throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json,SendPortEntity.class);
    }

    @Override
    protected String getTitle() {
        return "data";
    }
}
