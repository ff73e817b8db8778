package com.dalmevio.beaver.module.exception;

import android.annotation.SuppressLint;

import java.io.IOException;

/**
 * Extends IOException so IOException handlers catch it; DalmevioException marks it as one of the
 * app's error types.
 */
public class DalmevioCredentialsException extends IOException implements DalmevioException {
	public DalmevioCredentialsException() {
		super();
	}

	@SuppressLint("NewApi")
	public DalmevioCredentialsException(Throwable cause) {
		super(cause);
	}

	public DalmevioCredentialsException(String detailMessage) {
		super(detailMessage);
	}

	@SuppressLint("NewApi")
	public DalmevioCredentialsException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
