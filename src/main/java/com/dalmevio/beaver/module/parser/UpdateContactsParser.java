/*
 * Builds a ContactResultEntity by hand from a JSON object: the contacts field is decoded through a
 * SettingContactParser and contacts_version is copied as a string; no title is reported.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.beaver.entity.ContactResultEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class UpdateContactsParser extends AbstractJSONParser<ContactResultEntity> {

	@Override
	protected ContactResultEntity parseInner(String json) throws JSONException,
			DalmevioJSONException {
		String jsonstring = json;
		ContactResultEntity entity = new ContactResultEntity();
		// Parsed into a generic JSONObject first so its two fields can be handled separately.
		JSONObject obj = JSON.parseObject(jsonstring);

		// getString hands the field back as JSON text, which parserInnerList of a fresh
		// SettingContactParser decodes.
		entity.setContacts(new SettingContactParser().parserInnerList(obj.getString("contacts")));
		// getString yields text even when the JSON holds a number here.
		entity.setContacts_version(obj.getString("contacts_version"));
		return entity;

	}

	@Override
	protected String getTitle() {
		return null;
	}

}
