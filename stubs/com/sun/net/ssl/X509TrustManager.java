// Stand-in for com.sun.net.ssl.X509TrustManager, the JSSE 1.0 interface gone from JDK 17.
// It extends javax.net.ssl.X509TrustManager and answers its checks with
// isClientTrusted/isServerTrusted, so the implementor's decision is the one TLS uses.
package com.sun.net.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface X509TrustManager extends javax.net.ssl.X509TrustManager
{
	boolean isClientTrusted(X509Certificate[] chain);

	boolean isServerTrusted(X509Certificate[] chain);

	default void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (!isClientTrusted(chain))
		{
			throw new CertificateException("Client certificate not trusted");
		}
	}

	default void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (!isServerTrusted(chain))
		{
			throw new CertificateException("Server certificate not trusted");
		}
	}
}
