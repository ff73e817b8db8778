package com.dalmevio.beaver.proxy;

import java.util.HashMap;
import java.util.List;

/**
 * The data a control leaves for its screen. A GString key is the same key as its plain String, so
 * a value put under new GString("a") is read back by get("a") and the other way round.
 */
public class ModelMap extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	public static class GString {
		private final String key;

		public GString(String key) {
			this.key = key;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof GString && (key == null ? ((GString) o).key == null : key.equals(((GString) o).key));
		}

		@Override
		public int hashCode() {
			return key == null ? 0 : key.hashCode();
		}
	}

	public static class GInteger {
		private final int key;

		public GInteger(int key) {
			this.key = key;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof GInteger && key == ((GInteger) o).key;
		}

		@Override
		public int hashCode() {
			return key;
		}
	}

	private static Object toKey(Object key) {
		return key instanceof GString ? ((GString) key).key : key;
	}

	@Override
	public Object put(Object key, Object value) {
		return super.put(toKey(key), value);
	}

	@Override
	public Object get(Object key) {
		return super.get(toKey(key));
	}

	@SuppressWarnings("unchecked")
	public <T> T get(GString key) {
		return (T) get((Object) key);
	}

	@SuppressWarnings("unchecked")
	public <L extends List<?>> L getList(GString key) {
		return (L) get((Object) key);
	}

	@SuppressWarnings("unchecked")
	public <L extends List<?>> L getList(GInteger key) {
		return (L) get((Object) key);
	}

	@SuppressWarnings("unchecked")
	public <L extends List<?>> L getList(String key) {
		return (L) get((Object) key);
	}
}
