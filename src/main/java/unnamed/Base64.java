package unnamed;

/**
 * Base64 encoding (for HTTP Basic authentication).
 */
public class Base64
{
	public static final String encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
