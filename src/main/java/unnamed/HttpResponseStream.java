package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The body of an HTTP response: the status line and headers are read
 * when it is made, and anything but 200 is refused.
 */
public class HttpResponseStream extends InputStream
{
	private Socket socket;
	private InputStream in;
	private OutputStream out;

	// Bytes of the body left to read, -1 when the server gives no length
	private long remaining = -1;

	public HttpResponseStream(Socket socket, InputStream in, OutputStream out) throws IOException
	{
		this.socket = socket;
		this.in = in;
		this.out = out;

		try
		{
			String status = readLine();

			if (status == null)
			{
				throw new IOException("No response from server");
			}

			// "HTTP/1.x 200 OK"
			String code = "";
			int start = status.indexOf(" ");
			if (status.startsWith("HTTP/") && start != -1)
			{
				int end = status.indexOf(" ", start + 1);
				code = (end == -1) ? status.substring(start + 1) : status.substring(start + 1, end);
			}

			if (!"200".equals(code.trim()))
			{
				throw new IOException("HTTP request failed: " + status);
			}

			// Headers, up to the blank line
			String line;
			while ((line = readLine()) != null && !"".equals(line))
			{
				int sep = line.indexOf(":");
				if (sep != -1 && "Content-Length".equalsIgnoreCase(line.substring(0, sep).trim()))
				{
					try
					{
						remaining = Long.parseLong(line.substring(sep + 1).trim());
					}
					catch (NumberFormatException e)
					{
						remaining = -1;
					}
				}
			}
		}
		catch (IOException e)
		{
			close();
			throw e;
		}
	}

	public final int read() throws IOException
	{
		if (remaining == 0)
		{
			return -1;
		}

		int b = in.read();
		if (b != -1 && remaining > 0)
		{
			remaining--;
		}
		return b;
	}

	public final int read(byte[] b, int off, int len) throws IOException
	{
		if (remaining == 0)
		{
			return -1;
		}
		if (remaining > 0 && len > remaining)
		{
			len = (int) remaining;
		}

		int count = in.read(b, off, len);
		if (count > 0 && remaining > 0)
		{
			remaining -= count;
		}
		return count;
	}

	public final int available() throws IOException
	{
		int count = in.available();
		if (remaining >= 0 && count > remaining)
		{
			count = (int) remaining;
		}
		return count;
	}

	public final void close() throws IOException
	{
		socket.close();
	}

	// A header line without its CR LF, null at the end of the stream
	private final String readLine() throws IOException
	{
		StringBuffer line = new StringBuffer();
		int b;

		while ((b = in.read()) != -1)
		{
			if (b == '\n')
			{
				break;
			}
			if (b != '\r')
			{
				line.append((char) b);
			}
		}

		if (b == -1 && line.length() == 0)
		{
			return null;
		}
		return line.toString();
	}
}
