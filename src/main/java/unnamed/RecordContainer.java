package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Holds name/value records and gives them as a form
 * (application/x-www-form-urlencoded) request body.
 */
public class RecordContainer
{
	// The records, in the order added
	private ArrayList names = new ArrayList();
	private ArrayList values = new ArrayList();

	// The body last built
	private byte[] body = null;

	public final void addRecord(String name, String value)
	{
		names.add(name);
		values.add(value);
		body = null;
	}

	// Build the body: name=value pairs joined with &
	public final byte[] toBytes()
	{
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < names.size(); i++)
		{
			if (i > 0)
			{
				buffer.append("&");
			}
			buffer.append(UrlEncoder.encodeString((String) names.get(i)));
			buffer.append("=");
			buffer.append(UrlEncoder.encodeString((String) values.get(i)));
		}

		// The encoded form is plain ASCII
		body = buffer.toString().getBytes();
		return body;
	}

	public final int getLength()
	{
		if (body == null)
		{
			toBytes();
		}
		return body.length;
	}

	public final void writeTo(OutputStream out) throws IOException
	{
		if (body == null)
		{
			toBytes();
		}
		out.write(body);
	}
}
