/*
 * Adapts a JSSE TLS socket factory to the Apache HTTP client's SSLSocketFactory. The constructor
 * initialises a TLS SSLContext with default key and trust managers and keeps its socket factory.
 * connectSocket and the layered createSocket make SSLSockets from that factory and pass each one
 * to the inherited hostname verifier before returning it.
 */
package com.tencent.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class TlsSocketFactory extends SSLSocketFactory
{

  /**
   * Only ever set to null, so connectSocket resolves the host through InetSocketAddress.
   */
  private final HostNameResolver resolver;
  private final javax.net.ssl.SSLSocketFactory factory;
  private final SSLContext sslContext = SSLContext.getInstance("TLS");

  public TlsSocketFactory()
    throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException{
    // The superclass gets TLS and null for every other argument; the overrides below use this
    // class's own factory.
    super("TLS",null,null,null,null,null);
    this.sslContext.init(null, null, new SecureRandom());
    this.factory = this.sslContext.getSocketFactory();
    this.resolver = null;
  }

  @Override
  public final Socket connectSocket(Socket paramSocket, String paramString, int paramInt, InetAddress paramInetAddress, int paramInt2, HttpParams paramHttpParams) throws IOException
  {
    if (paramString == null)
      throw new IllegalArgumentException("Target host may not be null.");
    if (paramHttpParams == null)
      throw new IllegalArgumentException("Parameters may not be null.");
    SSLSocket localSSLSocket;
    if (paramSocket != null) {
      localSSLSocket = (SSLSocket)paramSocket;
    }
    else {
      localSSLSocket = (SSLSocket)createSocket();
    }

    // A local bind happens only if an address or a positive local port is given; a negative port
    // becomes 0 so the system picks one.
    if ((paramInetAddress != null) || (paramInt2 > 0))
    {
      if (paramInt2 < 0)
        paramInt2 = 0;
      InetSocketAddress localInetSocketAddress = new InetSocketAddress(paramInetAddress, paramInt2);
      localSSLSocket.bind(localInetSocketAddress);
    }
    // The connect timeout bounds connect(), and the socket timeout is applied afterwards for
    // reads.
    int i = HttpConnectionParams.getConnectionTimeout(paramHttpParams);
    int j = HttpConnectionParams.getSoTimeout(paramHttpParams);
    Object localObject;
    if (this.resolver != null)
      localObject = new InetSocketAddress(this.resolver.resolve(paramString), paramInt);
    else
      localObject = new InetSocketAddress(paramString, paramInt);

    localSSLSocket.connect((java.net.SocketAddress)localObject, i);
    localSSLSocket.setSoTimeout(j);
    // If verification fails, the socket is closed, close errors are ignored, and the verifier's
    // exception is rethrown, so the caller never gets an unverified socket.
    try {
      getHostnameVerifier().verify(paramString, localSSLSocket);
    } catch (IOException localIOException) {
      try {
        localSSLSocket.close();
      } catch (IOException localIOException2) {
      }
      throw localIOException;
    }
    return localSSLSocket;
  }

  @Override
  public final Socket createSocket() throws IOException {
    return (SSLSocket)this.factory.createSocket();
  }

  @Override
  public final Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean) throws IOException
  {
    // -1 means no port was given, so the HTTPS default 443 is used.
    if (paramInt == -1)
      paramInt = 443;

    // Layers TLS over an existing connected socket; the boolean decides whether closing the TLS
    // socket also closes the one underneath.
    SSLSocket localSSLSocket = (SSLSocket)this.factory.createSocket(paramSocket, paramString, paramInt, paramBoolean);
    getHostnameVerifier().verify(paramString, localSSLSocket);
    return localSSLSocket;
  }

}
