/*
 * Builds Apache HttpClient GET and POST requests and executes them through one shared
 * AndroidHttpClient, turning HTTP status codes into the app's exception types. Every request gets
 * the client version as its User-Agent header. The plain GET and form POST builders first pass
 * their parameters through stripNulls, which drops null entries and AES-encrypts credential fields
 * before encoding. Execution is layered: executeHttpRequest sends the request after clearing
 * expired pooled connections, executeHttpEntity checks the status code, and executeHttp opens the
 * body stream. Subclasses call these layers to turn responses into strings, parsed objects or
 * files.
 */
package com.dalmevio.beaver.module.network;

import android.net.http.AndroidHttpClient;

import com.dalmevio.beaver.module.ProgressHelper;
import com.dalmevio.beaver.module.ProgressInterface;
import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.util.AESCrypt;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

public abstract class AbstractHttpApi implements HttpApi {
	private static final String CLIENT_VERSION_HEADER = "User-Agent";
	
	private static final String DEFAULT_CLIENT_VERSION = "com.dalmevio.beaver";
	
	/**
	 * Shared by every request this instance executes; its connection pool is pruned of expired
	 * connections before each execution.
	 */
	private final AndroidHttpClient mHttpClient;
	
	private final String mClientVersion;
	
	/**
	 * A null version falls back to DEFAULT_CLIENT_VERSION, so the User-Agent value added to every
	 * request built here is never null.
	 */
	protected AbstractHttpApi(AndroidHttpClient httpClient,
							  String clinetVersion) {
		mHttpClient = httpClient;
		
		//切换用户版本
		if (clinetVersion != null) {
			mClientVersion = clinetVersion;
		} else {
			mClientVersion = DEFAULT_CLIENT_VERSION;
		}
	}
	
	@Override
	public HttpGet createHttpGet(String url, NameValuePair... params) {		
		// Null params and params with null values are dropped before formatting, and credential
		// fields are encrypted, so the query string carries ciphertext for them.
		String paramString = URLEncodedUtils.format(stripNulls(params), "UTF-8");
		HttpGet get;	
		if (paramString != null) {
			// Uses & when the URL already has a query, e.g. "/list?page=1" plus "size=20" gives
			// "/list?page=1&size=20"; otherwise it starts a query with ?.
			if (url.contains("?")) {
				get = new HttpGet(url + "&" + paramString);
			} else {
				get = new HttpGet(url + "?" + paramString);
			}
		} else {
			get = new HttpGet(url);
		}
		
		Logger.i(get.getURI().toString());
		
		get.addHeader(CLIENT_VERSION_HEADER, mClientVersion);
		
		return get;
	}
	
	@Override
	public HttpPost createHttpPost(String url, NameValuePair... params) throws DalmevioIOException {
		HttpPost post = new HttpPost(url);
		Logger.i(post.getURI().toString());
		post.addHeader(CLIENT_VERSION_HEADER, mClientVersion);
		try {
			// The form body is built from the same stripped and encrypted list as the GET query,
			// encoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(stripNulls(params), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new DalmevioIOException("Unable to encode http parameters.");
		}
		return post;
	}
	
	@Override
	public HttpPost createHttpPostWithFile(String url, NameValuePair[] files,
			NameValuePair... params) throws DalmevioIOException {
		HttpPost post = new HttpPost(url);
		Logger.i(post.getURI().toString());
		post.addHeader(CLIENT_VERSION_HEADER, mClientVersion);
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			/**
			 * 添加文件，variable是给服务器的eg:post.php中$_FILES['variable']，value是该文件在手机上存储的路径
			 */
			for (int i = 0; i < files.length; i++) {
				NameValuePair nameValuePair = files[i];
				// Each file pair's value is a local path, attached as a binary part under the
				// pair's name. Text params here bypass stripNulls, so they are neither filtered
				// for nulls nor encrypted.
				builder.addBinaryBody(nameValuePair.getName(), new File(nameValuePair.getValue()));
			}
			
			for (NameValuePair nameValuePair : params) {
				builder.addTextBody(nameValuePair.getName(), nameValuePair.getValue());
			}
			//设置post参数
			post.setEntity(builder.build());
		} catch (Exception e) {
			// Any failure while building the multipart body, such as a null array or value,
			// surfaces as this same message, and the original cause is not attached.
			throw new DalmevioIOException("Unable to encode http parameters.");
		}
		return post;
	}
	
	@Override
	public HttpPost createHttpPostWithFile(String url, NameValuePair[] files,
			ProgressInterface progressListener, NameValuePair... params)
			throws DalmevioIOException {
		HttpPost post = new HttpPost(url);
		Logger.i(post.getURI().toString());
		post.addHeader(CLIENT_VERSION_HEADER, mClientVersion);
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			/**
			 * 添加文件，variable是给服务器的eg:post.php中$_FILES['variable']，value是该文件在手机上存储的路径
			 */
			ProgressHelper progressHelper = new ProgressHelper(progressListener);
			for (int i = 0; i < files.length; i++) {
				NameValuePair nameValuePair = files[i];			
				// ProgressHelper adds each file part so that upload progress can reach
				// progressListener; apart from that, this builds the same body as the variant
				// above.
				progressHelper.builderPart(builder, nameValuePair);
			}
			
			for (NameValuePair nameValuePair : params) {
				builder.addTextBody(nameValuePair.getName(), nameValuePair.getValue());
			}
			//设置post参数
			post.setEntity(builder.build());
		} catch (Exception e) {
			throw new DalmevioIOException("Unable to encode http parameters.");
		}
		return post;
	}
	
	public static AndroidHttpClient createHttpClient() {
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(CLIENT_VERSION_HEADER);
		final HttpParams params = httpClient.getParams();
        // Turns on automatic redirect following for every request run through this client.
        params.setParameter("http.protocol.handle-redirects", true);
        return httpClient;
	}
	
	/**
	 * 执行Request得到InputStream,<b>请求指定的MediaSource时有可能使用只返回InputStream</b>
	 * @throws DalmevioIOException
	 */
	protected InputStream executeHttp(HttpRequestBase req)
						throws DalmevioIOException,DalmevioCredentialsException,DalmevioOtherException{
		try {
			// Status errors have already been raised by executeHttpEntity, so only a 200 body
			// reaches here; the caller owns the open stream and must close it.
			HttpEntity entity = executeHttpEntity(req);
			return entity.getContent();
		} catch (IOException e) {
			throw new DalmevioIOException(e);
		} 
	}
	
	/**
	 * 执行Request得到HttpEntity,处理了异常 
	 * @throws DalmevioIOException
	 */
	protected HttpEntity executeHttpEntity(HttpRequestBase req)
			throws DalmevioIOException,DalmevioCredentialsException,DalmevioOtherException {
		HttpResponse response = executeHttpRequest(req);
		final int statusCode = response.getStatusLine().getStatusCode();
		// The status is logged before it is checked, so failed calls also leave their code in the
		// log.
		Logger.w("status_code",statusCode+"");
		switch (statusCode) {
	        case HttpStatus.SC_OK:
	        	try {
					return response.getEntity();
				} catch (Exception e) {
					throw new DalmevioIOException(e);
				}		        	
	        // For error statuses the body is consumed before throwing so the pooled connection is
	        // released. A response with no entity makes this step throw DalmevioIOException instead
	        // of the status-specific exception.
	        case HttpStatus.SC_NOT_FOUND:
	        	try {
					HttpEntity entity = response.getEntity();
					entity.consumeContent();
				} catch (Exception e) {
					throw new DalmevioIOException(e);
				}
	            throw new DalmevioOtherException("statusCode: "+statusCode+"  statusLine:"+response.getStatusLine().toString());
	        // Only 401 maps to DalmevioCredentialsException. Every other non-200 status maps to
	        // DalmevioOtherException.
	        case HttpStatus.SC_UNAUTHORIZED:
	        	try {
					HttpEntity entity = response.getEntity();
					entity.consumeContent();
				} catch (Exception e) {
					throw new DalmevioIOException(e);
				}
	            throw new DalmevioCredentialsException("statusCode:"+statusCode+"  statusLine:"+response.getStatusLine().toString());
	        case HttpStatus.SC_INTERNAL_SERVER_ERROR:
	        	try {
					HttpEntity entity = response.getEntity();
					entity.consumeContent();
				} catch (Exception e) {
					throw new DalmevioIOException(e);
				}
	            throw new DalmevioOtherException("statusCode:"+statusCode+"  statusLine:"+response.getStatusLine().toString());
	        default:
	        	try {
					HttpEntity entity = response.getEntity();
					entity.consumeContent();
				} catch (Exception e) {
					throw new DalmevioIOException(e);
				}
	            throw new DalmevioOtherException( "Error connecting to Library Server: " +
	                    statusCode + ". Try again later.");
		}
	}
	
	/**
	 * 执行Request 得到HttpResponse
	 * @throws DalmevioIOException
	 */
	protected HttpResponse executeHttpRequest(HttpRequestBase req) throws DalmevioIOException {
		try {
			/**
			 * 由于服务器端与客户端保持的Session有时间限制，如果服务器端释放失效Session对应的Socket连接 ,在通过httpclient
			 * 某个连接池中取出对应的连接 发送请求时，会无限等待响应一直到超时(服务有可能告之连接已经断开)
			 */
			mHttpClient.getConnectionManager().closeExpiredConnections();		
			return mHttpClient.execute(req);
		} catch (IOException e) {
			// Aborting releases the connection instead of leaving it held by a request that failed
			// mid-flight.
			req.abort();
			throw new DalmevioIOException(e);
		}
	}
	
	/**
	 * Strip {@code NameValuePair}s with {@code null} value from params and
	 * encrypt the values of credential parameters.
	 * There should be no {@code null} values when calling
	 * {@link URLEncodedUtils#format(List, String)}.
	 */
	private List<NameValuePair> stripNulls(NameValuePair... params) {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		for (NameValuePair param : params) {
			// Skips null entries and entries whose value is null.
			if ((param != null)&&(param.getValue() != null)) {
				// Names are matched exactly and case-sensitively. For these five fields the value
				// is replaced with AESCrypt's encrypted string, so password=secret goes out with
				// the encrypted text in place of secret.
				if (param.getName().equals("passwd") || param.getName().equals("password")
						||param.getName().equals("old_password")||param.getName().equals("new_password")||param.getName().equals("account")) {
					result.add(new BasicNameValuePair(param.getName(), AESCrypt.getInstance().encryptStr((param.getValue()))));
				} else {
					result.add(param);
				}							
			}
		}
		return result;
	}
}
