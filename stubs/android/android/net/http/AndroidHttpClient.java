// Stands in for android.net.http.AndroidHttpClient, which the android-all used here no longer has:
// the calls the app makes, handed on to an Apache HttpClient 4.3 built from the JVM's system
// properties (so http.proxyHost/http.proxyPort route it), with AndroidHttpClient's defaults.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.DefaultedHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public final class AndroidHttpClient {
	private final CloseableHttpClient mClient;
	private final HttpParams mParams;

	private AndroidHttpClient(CloseableHttpClient client, HttpParams params) {
		mClient = client;
		mParams = params;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);
		return new AndroidHttpClient(HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent).build(), params);
	}

	/** The client's parameters; each request reads them under its own ones. */
	public HttpParams getParams() {
		return mParams;
	}

	public ClientConnectionManager getConnectionManager() {
		return mClient.getConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		request.setParams(new DefaultedHttpParams(request.getParams(), mParams));
		return mClient.execute(request);
	}

	public void close() {
		try {
			mClient.close();
		} catch (IOException e) {
			// as AndroidHttpClient.close(), which throws nothing
		}
	}
}
