/*
 * Turns responses from the AbstractHttpApi execution chain into strings, parsed JSON objects or
 * lists, unwrapped strings, or downloaded files. Each parsing method reads the whole body through
 * doHttpRequestString and then hands it to a JSONParser or to AbstractJSONParser. HTTP status
 * errors are therefore thrown before any parsing starts. The Context is used only to resolve
 * download target files through StorageUtils.
 */
package com.dalmevio.beaver.module.network;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.module.parser.AbstractJSONParser;
import com.dalmevio.beaver.module.parser.JSONParser;
import com.dalmevio.beaver.util.StorageUtils;
import com.dalmevio.beaver.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * 携带Sesstion的mHttpClient访问网络
 * @see com.dalmevio.beaver.module.network.AbstractHttpApi
 */
public class HttpApiWithSession extends AbstractHttpApi {
	
	private Context mContext;
	
	public HttpApiWithSession(AndroidHttpClient httpClient,
                              String clientVersion,Context context) {
		super(httpClient, clientVersion);
		this.mContext = context;
	}

	@Override
	public String doHttpRequestString(HttpRequestBase httpUriRequest)
			throws DalmevioCredentialsException,DalmevioOtherException,DalmevioIOException  {
        InputStream is = executeHttp(httpUriRequest);     
        // The stream is closed in finally even when conversion fails; a close failure is rethrown
        // as DalmevioIOException and replaces whatever the conversion threw.
        try {
			return StringUtils.convertStreamToString(is);
		} finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new DalmevioIOException(e);
				}
			}
		}
	}

    @Override
    public InputStream doHttpRequestInputStream(HttpRequestBase httpUriRequest)
            throws DalmevioCredentialsException,DalmevioOtherException,DalmevioIOException{
        // The caller owns the returned stream and must close it so the connection is released.
        return super.executeHttp(httpUriRequest);
    }
	@Override
	public <T> void doHttpRequestList(HttpRequestBase httpUriRequest,
			JSONParser<T> builder,Collection<T> ts) 
					throws DalmevioCredentialsException,DalmevioIOException,DalmevioJSONException,DalmevioOtherException,DalmevioServiceException {
        String jsonStr  = doHttpRequestString(httpUriRequest);     
        // Parsed items are added to the caller's collection ts instead of being returned.
        builder.parserList(jsonStr, ts);
	}

	@Override
	public <T> T doHttpRequestObject(HttpRequestBase httpUriRequest,
			JSONParser<T> builder) throws DalmevioCredentialsException,DalmevioIOException,
			DalmevioJSONException,DalmevioOtherException,DalmevioServiceException{
		String jsonStr = doHttpRequestString(httpUriRequest);
		return builder.parser(jsonStr);
    }
	
	@Override
	public <T> ArrayList<T> doHttpRequestList(HttpRequestBase httpUriRequest,
			JSONParser<T> builder) 
					throws DalmevioCredentialsException,DalmevioIOException,DalmevioJSONException,DalmevioOtherException,DalmevioServiceException {
        String jsonStr  = doHttpRequestString(httpUriRequest);     
        return builder.parserList(jsonStr);
	}

	@Override
	public String doHttpRequestWrapString(HttpRequestBase httpUriRequest)
			throws DalmevioCredentialsException, DalmevioIOException,
			DalmevioJSONException, DalmevioServiceException, JSONException,DalmevioOtherException {
		String jsonStr = doHttpRequestString(httpUriRequest);
		// The body is expected to be a wrapped JSON response, which AbstractJSONParser unwraps
		// into the returned string.
		return AbstractJSONParser.parserWrapString(jsonStr);
	}

	@Override
	public String doHttpRequestDownloadFile(HttpRequestBase httpUriRequest, String fileType,
                                            HttpProgressListener progressInterface)
			throws DalmevioCredentialsException, DalmevioIOException, DalmevioOtherException, FileNotFoundException {
		//1. 执行HttpRequestBase 得到HttpEntity
		HttpEntity httpEntity = super.executeHttpEntity(httpUriRequest);
		
		//2. 获取File对象
		File file = StorageUtils.getFile(mContext, httpUriRequest.getURI().toString(), fileType);
		long fileLength = httpEntity.getContentLength();
		// A file whose length equals Content-Length counts as complete: the request is aborted
		// without reading the body and the existing path is returned. An unknown length is -1,
		// which no file length matches, so the old file is deleted and downloaded again.
		if (file.exists()) {
			if (file.length() == fileLength) {
					httpUriRequest.abort();
					return file.getPath();
			} else file.delete();
		}      
		//3. 传入HttpEntity outputstream 下载
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			// Abort before rethrowing so that the unread response does not keep its connection.
			httpUriRequest.abort();
			throw e;
		}
		InputStream is = null; 
		try {
			is = httpEntity.getContent();		
			int len = -1;
			long progress = 0;
			// Copies in 1024-byte chunks; progress is the running byte total, e.g. a 3000-byte
			// body read in full chunks reports 1024, 2048, then 3000 against fileLength.
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				progress += len;
				if (progressInterface != null) {
					progressInterface.progress(progress,fileLength);
				}
			}
			if (progressInterface != null) {
				progressInterface.finish();
			}
			return file.getPath();
		} catch (IOException e) {
			// The partial file is removed before rethrowing.
			file.delete();
			throw new DalmevioIOException(e);
		} finally {
			// Close failures are ignored, so they neither hide the returned path nor replace the
			// DalmevioIOException already thrown.
			try {
				if (is != null) {
					is.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			 
		}	
	}
}
