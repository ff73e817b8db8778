/*
 * Maps JSON text to a VideoSignatureEntity with fastjson, matching fields by name.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.VideoSignatureEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class VideoSignatureParser extends
		AbstractJSONParser<VideoSignatureEntity> {

	@Override
	protected VideoSignatureEntity parseInner(String json)
			throws JSONException, DalmevioJSONException {
		return JSON.parseObject(json, VideoSignatureEntity.class);
	}

	@Override
	protected String getTitle() {
		// Returns null rather than a fixed key, as PortStatusEntityParser does.
		return null;
	}

}
