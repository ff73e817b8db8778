/*
 * Maps JSON text to a single ContactEntity with fastjson and reports "contacts" as its title;
 * UpdateContactsParser also builds an instance to decode its contacts field.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.ContactEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class SettingContactParser extends AbstractJSONParser<ContactEntity> {

	@Override
	protected ContactEntity parseInner(String json) throws JSONException,
			DalmevioJSONException {

		return JSON.parseObject(json, ContactEntity.class);
	}

	@Override
	protected String getTitle() {
		
		return "contacts";
	}
}
