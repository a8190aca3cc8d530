/*
 * Fetches a URL's body as a String using a new client for each call. It returns the body only on
 * HTTP 200, and null for any other status or for any exception, which is logged. The finally block
 * shuts down the client's connection manager and closes the buffer on every path.
 */
package cn.telleto.android.digitize.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.telleto.android.digitize.util.AppLog;

public final class HttpRequest {

	public static String fetchText(String url) {
		AppLog.logInfo( "HttpRequest", url );
		String t = null;
		HttpClient httpclient = null;
		ByteArrayOutputStream baos = null;
		try {
			httpclient = new DefaultHttpClient();
			/* 获取网络数据 */
			HttpResponse res = httpclient.execute(new HttpGet(url));
			 
			if (HttpStatus.SC_OK == (res.getStatusLine().getStatusCode())) {
				baos = new ByteArrayOutputStream();
				res.getEntity().writeTo(baos);
				// toString() decodes the bytes with the platform's default charset, not any
				// charset the response declares.
				t = baos.toString();
			}

		} catch (Exception e) {
			AppLog.logThrowable( "HttpRequest", e );

			AppLog.logErrorText( "HttpRequest", "net_error" );
		} finally {
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
			if (baos != null)
				try {
					baos.close();
				} catch (IOException e) {
					AppLog.logThrowable( "HttpRequest", e );
				}
		}
		return t;
	}
}
