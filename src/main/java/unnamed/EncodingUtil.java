package unnamed;

import java.util.StringTokenizer;

/**
 * String helpers for splitting lists and escaping XML text.
 */
public class EncodingUtil {

	// Split the text at any of the delimiter characters.
	public static final String[] split(String text, String delims) {
		StringTokenizer tokens = new StringTokenizer(text, delims);
		String[] parts = new String[tokens.countTokens()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = tokens.nextToken();
		}
		return parts;
	}

	// Escape the five characters that XML reserves.
	public static final String escapeXml(String text) {
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&apos;"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
