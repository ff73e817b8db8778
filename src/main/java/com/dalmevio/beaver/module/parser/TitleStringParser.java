/*
 * Returns its input text unchanged, with no JSON decoding, under a title the caller chooses at
 * construction.
 */
package com.dalmevio.beaver.module.parser;

import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class TitleStringParser extends AbstractJSONParser<String> {

	private String mTitle;

	public TitleStringParser(String titleValue) {
		mTitle = titleValue;
	}

	@Override
	protected String parseInner(String json) throws JSONException,
			DalmevioJSONException {

		return json;
	}

	@Override
	protected String getTitle() {
		return mTitle;
	}

}
