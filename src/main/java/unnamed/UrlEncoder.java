/*
 * Percent-encodes text for URLs. encodeString converts a string to UTF-8 and passes the bytes to
 * encodeBytes, which keeps ASCII letters and digits, writes spaces as plus signs, and writes every
 * other byte as a percent sign plus lowercase hex.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class UrlEncoder {

	public static final String encodeString(String in) {
		if (in == null)
			return "";
		
		try {
			return encodeBytes(in.getBytes("UTF8"));
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("UnsupportedEncodingException");
		}			
	}

	public static final String encodeBytes(byte[] in) {
		StringBuffer buf = new StringBuffer("");
		byte[] bytes = new byte[1];
		int count = 0;
		for (int i=0; i<in.length; i++) {
			int x = in[i];
			// Signed bytes are shifted into the range 0 to 255, so -61 becomes 195 and is written
			// as %c3.
			if (x < 0)
				x = x+256;

			if (x >= '0' && x <= '9' ||
					x >= 'a' && x <= 'z' ||
					x >= 'A' && x <= 'Z') {
				bytes[0] = in[i];
				buf.append(new String(bytes));
			} else if (x == ' ') {
				buf.append("+");
			} else {
				if (x < 0x10) {
					buf.append("%0" + Integer.toHexString(x));
				} else {
					buf.append("%" + Integer.toHexString(x));
				}
				count++;
			}
		}
		return buf.toString();
	}
}
