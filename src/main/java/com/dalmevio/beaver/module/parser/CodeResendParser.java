/*
 * Each parse returns null whatever the token member holds; the shared code check still runs first,
 * so a negative code still throws.
 */
package com.dalmevio.beaver.module.parser;

import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

public class CodeResendParser extends AbstractJSONParser<String> {
    @Override
    protected String getTitle() {
        return "token";
    }

    @Override
    protected String parseInner(String json) throws JSONException,
            DalmevioJSONException {
        return null;
    }
}
