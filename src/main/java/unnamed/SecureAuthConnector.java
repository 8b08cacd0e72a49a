package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Makes https connections through an HTTP proxy: the proxy is asked to
 * CONNECT to the server (with Basic authentication when a user is given)
 * and TLS is layered on the tunnel.
 */
public class SecureAuthConnector extends HttpsClient
{
	public SecureAuthConnector(String host, String user, String password, String domain)
	{
		super(host, user, password, domain);
	}

	protected final Socket createSocket(String host, String port) throws IOException
	{
		Socket socket = new Socket();
		// This connects to the proxy from the fields; the host and port arguments are the server
		// the tunnel goes to.
		socket.connect(new InetSocketAddress(this.host, Integer.parseInt(this.port)), this.timeout);
		socket.setSoTimeout(this.timeout);

		StringBuffer request = new StringBuffer();
		request.append("CONNECT ").append(host).append(":").append(port).append(" HTTP/1.0\r\n");
		request.append("User-Agent: Java/").append(System.getProperty("java.version")).append("\r\n");
		request.append("Host: ").append(host).append(":").append(port).append("\r\n");

		// Basic credentials are sent only for a non-blank user; a null password becomes empty, and
		// getBytes uses the platform charset.
		if (user != null && !"".equals(user.trim()))
		{
			String userPw = user + ":" + (password == null ? "" : password);
			request.append("Proxy-Authorization: Basic ").append(Base64.encode(userPw.getBytes())).append("\r\n");
		}
		request.append("Pragma: no-cache\r\n");
		request.append("\r\n");

		OutputStream out = socket.getOutputStream();
		out.write(request.toString().getBytes("ISO-8859-1"));
		out.flush();

		// Read the proxy's reply unbuffered: what follows it belongs to TLS.
		// Anything but 200 closes the socket and throws.
		InputStream in = socket.getInputStream();
		new HttpResponseStream(socket, in, out);

		// TLS on the tunnel, trusted by the default trust manager, for a certificate of the host
		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		// autoClose is true, so closing the TLS socket also closes the tunnel.
		SSLSocket sslSocket = (SSLSocket) checkHost(factory.createSocket(socket, host, Integer.parseInt(port), true));
		try
		{
			sslSocket.startHandshake();
		}
		catch (IOException e)
		{
			// On a failed handshake the socket is closed before the error is rethrown.
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}
}
