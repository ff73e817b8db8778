/*
 * Declares parsing of a JSON response into one T, from text or an already parsed JSONObject, or
 * into many T, either as a new ArrayList or added to a caller's collection; each can fail with a
 * JSON or service exception.
 */
package com.dalmevio.beaver.module.parser;

import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

/**
 * Turns a response envelope into T; implemented by AbstractJSONParser.
 */
public interface JSONParser<T> {

	T parser(String json) throws DalmevioJSONException, DalmevioServiceException;

	T parser(JSONObject object) throws DalmevioJSONException, DalmevioServiceException;

	ArrayList<T> parserList(String json) throws DalmevioJSONException, DalmevioServiceException;

	void parserList(String json, Collection<T> results)
			throws DalmevioJSONException, DalmevioServiceException;
}
