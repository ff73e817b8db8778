/*
 * Checked exception marked with DalmevioException, created with a message, a cause, or neither.
 */
package com.dalmevio.beaver.module.exception;

public class DalmevioOtherException extends Exception implements DalmevioException  {
	private static final long serialVersionUID = 1L;

	public DalmevioOtherException(String detailMessage) {
		super(detailMessage);
	}

	public DalmevioOtherException() {
		super();
	}


	public DalmevioOtherException(Throwable throwable) {
		super(throwable);
	}
}
