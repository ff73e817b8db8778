/*
 * Maps JSON text to a VoteEntity with fastjson, matching fields by name, and reports "data" as its
 * title, the same as SendPortEntityParser.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.VoteEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class VoteEntityParser extends AbstractJSONParser<VoteEntity> {

    @Override
    protected VoteEntity parseInner(String json) throws JSONException, DalmevioJSONException {
        
        return JSON.parseObject(json, VoteEntity.class);
    }

    @Override
    protected String getTitle() {
        
        return "data";
    }

}
