/*
 * Hands each hostname check to the default verifier of HttpsURLConnection, so results match those
 * of an ordinary HTTPS connection.
 */
package cn.telleto.android.pay2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的主机名验证
 * 
 */

final class SystemHostnameVerifier implements HostnameVerifier {
	final AlipayNetworkClient owner;
	
	SystemHostnameVerifier(AlipayNetworkClient owner) {
		this.owner = owner;
	}

    @Override
    public final boolean verify(String hostname, SSLSession session) {
	    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
