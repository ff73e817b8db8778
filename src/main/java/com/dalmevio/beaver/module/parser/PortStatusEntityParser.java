/*
 * Maps JSON text to a PortStatusEntity with fastjson, matching fields by name, and reports no
 * title.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.PortStatusEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 端口状态解析
 */
public class PortStatusEntityParser extends AbstractJSONParser<PortStatusEntity>{

    @Override
    protected PortStatusEntity parseInner(String json) throws JSONException, DalmevioJSONException {
       return JSON.parseObject(json,PortStatusEntity.class);
    }

    @Override
    protected String getTitle() {
        // Returns null rather than a fixed key, unlike parsers here such as SendPortEntityParser
        // that report "data".
        return null;
    }
}
