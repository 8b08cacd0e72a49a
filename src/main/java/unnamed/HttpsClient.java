package unnamed;

import com.ahsay.afc.net.SSLSocket;

import java.io.IOException;
import java.net.Socket;

public class HttpsClient extends SocketClient
{
	public HttpsClient()
	{
		super(900000);
	}

	public HttpsClient(String proxy, String auth)
	{
		super(proxy, auth);
	}

	public HttpsClient(String host, String user, String password, String domain)
	{
		super(host, user, password, domain);
	}

	protected Socket createSocket(String host, String port) throws IOException
	{
		try
		{
			// The port text is parsed as a decimal int, so a non-numeric port throws
			// NumberFormatException; the new socket passes through checkHost before it is
			// returned.
			return checkHost(SSLSocket.getInstance().getSSLSocket(host, Integer.parseInt(port)));
		}
		catch (ClassNotFoundException e)
		{
			// Each of the three caught exceptions is rethrown as a ConnectionException that keeps
			// only the message text.
			throw new ConnectionException(e.getMessage());
		}
		catch (InstantiationException e)
		{
			throw new ConnectionException(e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			throw new ConnectionException(e.getMessage());
		}
	}

	protected String getProtocol()
	{
		return "https://";
	}
}
