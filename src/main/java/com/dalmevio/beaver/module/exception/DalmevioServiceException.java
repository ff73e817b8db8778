/*
 * Checked exception marked with DalmevioException, created with a cause, a message or both.
 */
package com.dalmevio.beaver.module.exception;

public class DalmevioServiceException extends Exception implements DalmevioException {
	private static final long serialVersionUID = 1L;

	/**
	 * With only a cause, the message becomes the cause's toString().
	 */
	public DalmevioServiceException(Throwable throwable) {
		super(throwable);
	}

	public DalmevioServiceException(String detailMessage) {
		super(detailMessage);
	}

	public DalmevioServiceException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
