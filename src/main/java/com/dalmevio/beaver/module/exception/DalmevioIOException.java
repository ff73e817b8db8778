/*
 * IOException subtype marked with DalmevioException, so it can be caught both as an I/O failure
 * and as one of the app's own errors.
 */
package com.dalmevio.beaver.module.exception;

import android.annotation.SuppressLint;

import java.io.IOException;

public class DalmevioIOException extends IOException implements DalmevioException {
	private static final long serialVersionUID = 1870937601922365227L;

	/**
	 * Copies only the cause's message and does not attach the cause itself; cause must not be
	 * null.
	 */
	public DalmevioIOException(Throwable cause) {
		super(cause.getMessage());
	}

	public DalmevioIOException(String detailMessage) {
		super(detailMessage);
	}

	@SuppressLint("NewApi")
	public DalmevioIOException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
