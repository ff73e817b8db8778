/*
 * getTitle returns null, so the whole data text is the payload, and each parse or array element
 * produces one new ContactsEntity.
 */
package com.dalmevio.beaver.module.parser;

import com.dalmevio.beaver.entity.ContactsEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

//有待解析
public class ContactsEntityParser extends
		AbstractJSONParser<ContactsEntity> {

	@Override
	protected ContactsEntity parseInner(String json)
			throws JSONException, DalmevioJSONException {
		ContactsEntity contactsEntity = new ContactsEntity();
		return contactsEntity;
	}

	@Override
	protected String getTitle() {
		return null;
	}

}
