/*
 * Checked exception marked with DalmevioException, built from a cause, a message or both.
 */
package com.dalmevio.beaver.module.exception;

public class DalmevioJSONException extends Exception implements DalmevioException {
	private static final long serialVersionUID = 1L;

	/**
	 * With only a cause, the message becomes the cause's toString().
	 */
	public DalmevioJSONException(Throwable throwable) {
		super(throwable);
	}

	public DalmevioJSONException(String detailMessage) {
		super(detailMessage);
	}

	public DalmevioJSONException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
