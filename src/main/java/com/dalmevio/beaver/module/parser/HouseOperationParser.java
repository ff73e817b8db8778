/*
 * Maps the operation member of the response's data object onto Operat with fastjson; the other
 * members of data remain available through getExtByTitle.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.Operat;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class HouseOperationParser  extends AbstractJSONParser<Operat> {
    @Override
    protected Operat parseInner(String json)
            throws JSONException, DalmevioJSONException {
        return JSON.parseObject(json, Operat.class);
    }

    @Override
    protected String getTitle() {
        return "operation";
    }
}
