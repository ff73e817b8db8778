/*
 * Returns its input text unchanged, with no JSON decoding, and reports "url" as its title, like
 * TitleStringParser but with the title fixed.
 */
package com.dalmevio.beaver.module.parser;

import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class UploadStaticURLParser extends AbstractJSONParser<String> {

	@Override
	protected String parseInner(String json) throws JSONException,
			DalmevioJSONException {
		return json;
	}

	@Override
	protected String getTitle() {
		return "url";
	}

}
