/*
 * Returns the status member of the response's data object as unparsed text, and an empty string
 * when status is missing.
 */
package com.dalmevio.beaver.module.parser;

import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class ChangeStatusParser extends AbstractJSONParser<String>{

    @Override
    protected String getTitle() {
        return "status";
    }

    @Override
    protected String parseInner(String json) throws JSONException,
            DalmevioJSONException {

        return json;
    }
}
