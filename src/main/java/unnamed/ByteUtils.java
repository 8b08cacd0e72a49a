package unnamed;

/**
 * All helper functions to support binary data goes here.
*/

public class ByteUtils {

	// Time at which this class was loaded, in milliseconds.
	private static long startMillis = System.currentTimeMillis();

	/**
	 * Return an array of bytes containing a big-endian encoded int value.
	 */
	public static final byte[] intToBytes(int data) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte)((data >> 24) & 0xFF);
		bytes[1] = (byte)((data >> 16) & 0xFF);
		bytes[2] = (byte)((data >> 8) & 0xFF);
		bytes[3] = (byte)((data >> 0) & 0xFF);
		return bytes;
	}
}
