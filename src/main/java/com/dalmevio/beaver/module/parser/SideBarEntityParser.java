/*
 * Builds a SideBarEntity by hand, without fastjson, and reports no title.
 */
package com.dalmevio.beaver.module.parser;

import com.dalmevio.beaver.entity.SideBarEntity;

import org.json.JSONException;

public class SideBarEntityParser extends AbstractJSONParser<SideBarEntity> {

	@Override
	protected SideBarEntity parseInner(String json) throws JSONException {

		// The json argument is never read; each call returns a new entity with letter "A", ask
		// "ask" and status "status".
		SideBarEntity message = new SideBarEntity();

		String letter = "A";

		message.setLetter(letter);

		String ask = "ask";

		message.setAsk(ask);

		String status = "status";

		message.setStatus(status);

		return message;
	}

	@Override
	protected String getTitle() {

		return null;
	}

}
