/*
 * Declares the app's request pipeline in two steps. Builder methods make a GET or a POST, and a
 * POST can carry file parts and a progress callback. Executor methods then run any built request
 * and return its body as a String or an InputStream, as objects parsed by a JSONParser, or as a
 * downloaded file. The declared checked exceptions show what each step can fail with; the GET
 * builder is the only one that declares none.
 */
package com.dalmevio.beaver.module.network;

import com.dalmevio.beaver.module.ProgressInterface;
import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.module.parser.JSONParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * Builds and runs the app's HTTP requests; implemented by AbstractHttpApi and HttpApiWithSession.
 */
public interface HttpApi {

	/**
	 * Reports bytes done of total while a file goes up or down.
	 */
	interface HttpProgressListener {
		void progress(long done, long total);

		void finish();
	}

	HttpGet createHttpGet(String url, NameValuePair... params);

	HttpPost createHttpPost(String url, NameValuePair... params) throws DalmevioIOException;

	/**
	 * files is passed as an array because params takes the trailing varargs, and both are
	 * NameValuePair lists that cannot be told apart by type.
	 */
	HttpPost createHttpPostWithFile(String url, NameValuePair[] files, NameValuePair... params)
			throws DalmevioIOException;

	/**
	 * The same upload with a ProgressInterface, a different type from the HttpProgressListener
	 * that only the download method takes.
	 */
	HttpPost createHttpPostWithFile(String url, NameValuePair[] files,
			ProgressInterface progressListener, NameValuePair... params) throws DalmevioIOException;

	/**
	 * Neither this nor the stream variant declares a JSON or service exception, so callers of both
	 * get the body unparsed.
	 */
	String doHttpRequestString(HttpRequestBase httpUriRequest)
			throws DalmevioCredentialsException, DalmevioOtherException, DalmevioIOException;

	InputStream doHttpRequestInputStream(HttpRequestBase httpUriRequest)
			throws DalmevioCredentialsException, DalmevioOtherException, DalmevioIOException;

	<T> void doHttpRequestList(HttpRequestBase httpUriRequest, JSONParser<T> builder, Collection<T> ts)
			throws DalmevioCredentialsException, DalmevioIOException, DalmevioJSONException,
			DalmevioOtherException, DalmevioServiceException;

	<T> T doHttpRequestObject(HttpRequestBase httpUriRequest, JSONParser<T> builder)
			throws DalmevioCredentialsException, DalmevioIOException, DalmevioJSONException,
			DalmevioOtherException, DalmevioServiceException;

	<T> ArrayList<T> doHttpRequestList(HttpRequestBase httpUriRequest, JSONParser<T> builder)
			throws DalmevioCredentialsException, DalmevioIOException, DalmevioJSONException,
			DalmevioOtherException, DalmevioServiceException;

	/**
	 * Unlike doHttpRequestString, this also declares org.json's JSONException next to the app's
	 * JSON and service exceptions, so callers must handle both kinds of parse failure.
	 */
	String doHttpRequestWrapString(HttpRequestBase httpUriRequest)
			throws DalmevioCredentialsException, DalmevioIOException, DalmevioJSONException,
			DalmevioServiceException, JSONException, DalmevioOtherException;

	/**
	 * Takes the listener declared above and is the only executor that declares
	 * FileNotFoundException.
	 */
	String doHttpRequestDownloadFile(HttpRequestBase httpUriRequest, String fileType,
			HttpProgressListener progressInterface) throws DalmevioCredentialsException,
			DalmevioIOException, DalmevioOtherException, FileNotFoundException;
}
