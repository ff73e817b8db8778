/*
 * Maps the detail member of the response's data object onto ClientDetail using fastjson, and keeps
 * the other members of data for getExtByTitle.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class ClientDetailParser extends AbstractJSONParser<ClientDetail> {
    @Override
    protected ClientDetail parseInner(String json)
            throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, ClientDetail.class);
    }

    @Override
    protected String getTitle() {
        return "detail";
    }
}
