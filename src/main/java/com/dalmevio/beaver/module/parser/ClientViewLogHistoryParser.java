/*
 * Maps the history member of the response's data object onto ClientViewLogHistoryEntity with
 * fastjson; parserList expects it to be an array, and parser expects a single object.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.ClientViewLogHistoryEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class ClientViewLogHistoryParser extends AbstractJSONParser<ClientViewLogHistoryEntity> {
    @Override
    protected ClientViewLogHistoryEntity parseInner(String json) throws JSONException, DalmevioJSONException {

        return JSON.parseObject(json, ClientViewLogHistoryEntity.class);
    }

    @Override
    protected String getTitle() {
        return "history";
    }
}
