// Stand-in for com.ahsay.afc.net.SSLSocket from the maker's socket library (not available).
// It makes TLS sockets on the default SSLContext, whose trust manager the program sets.
package com.ahsay.afc.net;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class SSLSocket
{
	private static final SSLSocket instance = new SSLSocket();

	public static SSLSocket getInstance()
	{
		return instance;
	}

	// A TLS socket connected to host:port (the checked exceptions are the library's)
	public Socket getSSLSocket(String host, int port) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IOException
	{
		return SSLSocketFactory.getDefault().createSocket(host, port);
	}
}
