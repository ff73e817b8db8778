package com.dalmevio.beaver.util;

import java.util.Collection;

/**
 * Emptiness tests for values read from the server, where a missing text often arrives as "null".
 */
public class IsNullOrEmpty {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
	}

	public static boolean isEmpty(Collection<?> value) {
		return value == null || value.isEmpty();
	}

	public static boolean isEmpty(int value) {
		return value == 0;
	}

	public static boolean isEmpty(Object value) {
		if (value instanceof String) {
			return isEmpty((String) value);
		}
		if (value instanceof Collection) {
			return isEmpty((Collection<?>) value);
		}
		return value == null;
	}
}
