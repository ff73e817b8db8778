/*
 * Copies HTTP request parameters into a NameValuePair type that is also Serializable, so a list of
 * them can be put into an Intent.
 */
package com.dalmevio.beaver.util;

import org.apache.http.NameValuePair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request parameters that can travel in an Intent.
 */
public class NameValueUtil {

	/**
	 * Immutable: name and value are fixed at construction.
	 */
	public static class NameValue implements NameValuePair, Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final String value;

		public NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}
	}

	/**
	 * Copies each pair's name and value into a new list in the same order; the source list is left
	 * unchanged.
	 */
	public static ArrayList<NameValue> transfor2SeriralNameValue(ArrayList<NameValuePair> pairs) {
		ArrayList<NameValue> values = new ArrayList<NameValue>();
		for (NameValuePair pair : pairs) {
			values.add(new NameValue(pair.getName(), pair.getValue()));
		}
		return values;
	}
}
