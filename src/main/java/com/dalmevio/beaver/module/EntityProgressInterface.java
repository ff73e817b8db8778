package com.dalmevio.beaver.module;

import org.apache.http.NameValuePair;

/**
 * The data side of an upload: keeps its state through the upload and gives the request its
 * parameters and files.
 */
public interface EntityProgressInterface extends ProgressInterface {

	void init();

	void finish();

	/** The files are sent; only the closing request is left. */
	void finishUp();

	void cancel();

	void error();

	NameValuePair[] getHttpParams();

	/** Files to send: name is the form field, value the local path. */
	NameValuePair[] getFilePath();
}
