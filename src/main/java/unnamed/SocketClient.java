package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends HTTP/1.0 requests to the backup server, directly or
 * through a SOCKS server; subclasses change the socket or the route.
 */
public class SocketClient
{
	// Used when no timeout is given (milliseconds)
	private static final int DEFAULT_TIMEOUT = 5 * 60 * 1000;

	// Port of a proxy given without one
	private static final String DEFAULT_PROXY_PORT = "80";
	/**
	 * Port of a SOCKS server given without one.
	 */
	private static final String DEFAULT_SOCKS_PORT = "1080";

	// The proxy (HTTP or SOCKS) and its credentials
	protected String host = null;
	protected String port = null;
	protected String user = null;
	protected String password = null;
	protected String domain = null;
	/**
	 * timeout bounds both the connect and every read, in milliseconds.
	 */
	protected int timeout;

	// Set when connecting through SOCKS
	private Proxy socks = null;

	// The response stream last opened
	private HttpResponseStream stream = null;

	public SocketClient()
	{
		// 300000 ms, i.e. 5 minutes.
		this(DEFAULT_TIMEOUT);
	}

	public SocketClient(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Connects through a SOCKS server: proxy is "host:port",
	 * auth is "user:password" or a password alone (null for none).
	 */
	public SocketClient(String proxy, String auth)
	{
		this(DEFAULT_TIMEOUT);
		setProxy(proxy, DEFAULT_SOCKS_PORT);

		if (auth != null && !"".equals(auth))
		{
			// Split at the first colon, so a password may itself hold colons.
			int sep = auth.indexOf(":");
			if (sep != -1)
			{
				this.user = auth.substring(0, sep);
				this.password = auth.substring(sep + 1);
			}
			else
			{
				// A password alone goes with the local user name, as Java's own SOCKS does
				this.user = System.getProperty("user.name");
				this.password = auth;
			}
		}

		// The port must be numeric, or Integer.parseInt throws NumberFormatException.
		this.socks = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(this.host, Integer.parseInt(this.port)));
	}

	/**
	 * Connects through an HTTP proxy at host "host:port".
	 */
	public SocketClient(String host, String user, String password, String domain)
	{
		this(DEFAULT_TIMEOUT);
		setProxy(host, DEFAULT_PROXY_PORT);
		this.user = user;
		this.password = password;
		this.domain = domain;
	}

	/**
	 * Sends a GET request with the given parameters.
	 */
	public InputStream get(String host, String port, String path, HashMap params) throws IOException
	{
		Socket socket = connect(host, port);

		String encodedParams = encodeParams(params);
		String url = path;

		if (!"".equals(encodedParams))
		{
			// E.g. "/x" becomes "/x?a=1", and "/x?b=2" becomes "/x?b=2&a=1".
			url = path + (path.indexOf("?") == -1 ? "?" : "&") + encodedParams;
		}

		StringBuffer header = new StringBuffer();
		header.append("GET ").append(url).append(" HTTP/1.0\r\n");
		appendHeaders(header, host, port);
		header.append("\r\n");

		OutputStream out = socket.getOutputStream();
		out.write(header.toString().getBytes("ISO-8859-1"));
		out.flush();

		return open(socket, out);
	}

	/**
	 * Sends a POST request with the container as its form body.
	 */
	public InputStream post(String host, String port, String path, RecordContainer container) throws IOException
	{
		Socket socket = connect(host, port);

		StringBuffer header = new StringBuffer();
		header.append("POST ").append(path).append(" HTTP/1.0\r\n");
		appendHeaders(header, host, port);
		header.append("Content-type: application/x-www-form-urlencoded\r\n");
		// The length must equal the bytes writeTo writes, as an HTTP/1.0 request body has no other
		// end marker.
		header.append("Content-length: ").append(container.getLength()).append("\r\n");
		header.append("\r\n");

		OutputStream out = socket.getOutputStream();
		out.write(header.toString().getBytes("ISO-8859-1"));
		container.writeTo(out);
		out.flush();

		return open(socket, out);
	}

	/**
	 * Makes the socket to the server, through SOCKS when one is set.
	 */
	protected Socket createSocket(String host, String port) throws IOException
	{
		if (socks != null)
		{
			return createSocksSocket(host, port);
		}

		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), timeout);
		return socket;
	}

	protected String getProtocol()
	{
		return "http://";
	}

	protected final String encodeParams(HashMap params)
	{
		if (params == null || params.isEmpty())
		{
			return "";
		}

		StringBuffer buffer = new StringBuffer();

		// HashMap order is unspecified, so parameter order may differ from insertion; a null value
		// is sent as "name=".
		for (Iterator i = params.keySet().iterator(); i.hasNext(); )
		{
			Object name = i.next();
			Object value = params.get(name);

			if (buffer.length() > 0)
			{
				buffer.append("&");
			}
			buffer.append(UrlEncoder.encodeString(String.valueOf(name)));
			buffer.append("=");
			buffer.append(UrlEncoder.encodeString(value == null ? "" : value.toString()));
		}
		return buffer.toString();
	}

	// TLS on the socket checks that the server's certificate is made out to the host asked for
	protected static final Socket checkHost(Socket socket)
	{
		SSLSocket ssl = (SSLSocket) socket;
		SSLParameters params = ssl.getSSLParameters();
		// "HTTPS" makes the handshake fail when the certificate does not match the host name given
		// to createSocket.
		params.setEndpointIdentificationAlgorithm("HTTPS");
		ssl.setSSLParameters(params);
		return socket;
	}

	// Keep the stream last opened
	protected final void track(HttpResponseStream stream)
	{
		this.stream = stream;
	}

	// Split "host:port" into host and port
	private final void setProxy(String proxy, String defaultPort)
	{
		// E.g. "gw:3128" gives host "gw" and port "3128"; without a colon the default port is
		// used; both are trimmed.
		int sep = proxy.lastIndexOf(":");
		if (sep != -1)
		{
			this.host = proxy.substring(0, sep).trim();
			this.port = proxy.substring(sep + 1).trim();
		}
		else
		{
			this.host = proxy.trim();
			this.port = defaultPort;
		}
	}

	// Open the socket for a request; through SOCKS, TLS goes on the tunnel here
	// since HttpsClient makes its TLS sockets straight to the server
	private final Socket connect(String host, String port) throws IOException
	{
		Socket socket;

		// Only the SOCKS-https case is decided here; everything else goes through createSocket,
		// which subclasses may override.
		if (socks != null && "https://".equals(getProtocol()))
		{
			Socket tunnel = createSocksSocket(host, port);
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			socket = checkHost(factory.createSocket(tunnel, host, Integer.parseInt(port), true));
		}
		else
		{
			socket = createSocket(host, port);
		}

		socket.setSoTimeout(timeout);
		// TCP keep-alive is off; each request uses a socket of its own.
		socket.setKeepAlive(false);
		return socket;
	}

	private final Socket createSocksSocket(String host, String port) throws IOException
	{
		// setDefault is JVM-wide; the authenticator answers only for this SOCKS server, so other
		// requests get no credentials from it.
		if (user != null)
		{
			// Java's SOCKS asks the default Authenticator for the credentials
			Authenticator.setDefault(new SocksAuthenticator(this.host, Integer.parseInt(this.port), user, password));
		}

		Socket socket = new Socket(socks);
		// Unresolved: the SOCKS server resolves the name
		socket.connect(InetSocketAddress.createUnresolved(host, Integer.parseInt(port)), timeout);
		return socket;
	}

	private final void appendHeaders(StringBuffer header, String host, String port)
	{
		header.append("User-Agent: Java/").append(System.getProperty("java.version")).append("\r\n");
		header.append("Host: ").append(host).append(":").append(port).append("\r\n");
		header.append("Pragma: no-cache\r\n");
		header.append("Accept: */*\r\n");
		header.append("Accept-Language: en-us\r\n");
	}

	private final InputStream open(Socket socket, OutputStream out) throws IOException
	{
		InputStream in = new BufferedInputStream(socket.getInputStream(), 2048);
		HttpResponseStream hrs = new HttpResponseStream(socket, in, out);
		// track keeps only the latest; an earlier stream is no longer held here.
		track(hrs);
		return hrs;
	}

	/**
	 * Gives the SOCKS user and password to the SOCKS server they belong to.
	 */
	private static final class SocksAuthenticator extends Authenticator
	{
		private final String proxyHost;
		private final int proxyPort;
		private final String user;
		private final String password;

		SocksAuthenticator(String proxyHost, int proxyPort, String user, String password)
		{
			this.proxyHost = proxyHost;
			this.proxyPort = proxyPort;
			this.user = user;
			this.password = password;
		}

		protected final PasswordAuthentication getPasswordAuthentication()
		{
			// null means no credentials: only a SOCKS5 request for this proxy's host, in any case,
			// and port gets the user.
			if (!"SOCKS5".equals(getRequestingProtocol()) || getRequestingPort() != proxyPort
					|| !proxyHost.equalsIgnoreCase(getRequestingHost()))
			{
				return null;
			}
			// A null password is given as an empty one.
			return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
		}
	}
}
