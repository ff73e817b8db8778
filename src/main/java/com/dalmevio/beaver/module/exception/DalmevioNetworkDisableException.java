/*
 * Checked exception marked with DalmevioException; its four constructors mirror those of
 * Exception, taking nothing, a message, a cause, or both.
 */
package com.dalmevio.beaver.module.exception;

public class DalmevioNetworkDisableException extends Exception implements DalmevioException{
	private static final long serialVersionUID = 7747246369614076711L;

	/**
	 * Message and cause both stay null.
	 */
	public DalmevioNetworkDisableException() {
		super();
	}

	public DalmevioNetworkDisableException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DalmevioNetworkDisableException(String detailMessage) {
		super(detailMessage);
	}

	public DalmevioNetworkDisableException(Throwable throwable) {
		super(throwable);
	}

}
