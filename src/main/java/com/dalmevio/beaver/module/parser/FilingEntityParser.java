/*
 * Maps the follows member of data onto FilingItemEntity with fastjson. Each payload string is
 * written to the Android debug log under the tag follows before it is mapped.
 */
package com.dalmevio.beaver.module.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.FilingItemEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 跟进解析器
 *
 */
public class FilingEntityParser extends AbstractJSONParser<FilingItemEntity> {

    @Override
    protected FilingItemEntity parseInner(String json) throws JSONException,
            DalmevioJSONException {
        Log.d("follows",json);
        return JSON.parseObject(json, FilingItemEntity.class);
    }

    @Override
    protected String getTitle() {
        return "follows";
    }

}
