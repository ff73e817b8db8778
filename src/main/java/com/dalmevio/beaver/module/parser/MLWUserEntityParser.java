/*
 * Maps JSON text to an MLWUserEntity with fastjson, matching fields by name, and reports "detail"
 * as its title, the same title PhoneEntityParser returns.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.im.ui.entity.MLWUserEntity;

import org.json.JSONException;

public class MLWUserEntityParser extends AbstractJSONParser<MLWUserEntity> {

    @Override
    protected MLWUserEntity parseInner(String json) throws JSONException,
            DalmevioJSONException {
         return JSON.parseObject(json,MLWUserEntity.class);
	}

	@Override
	protected String getTitle() {
		return "detail";
	}
}
