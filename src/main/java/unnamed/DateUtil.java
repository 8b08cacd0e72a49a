package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and the timestamp of log lines.
 */

public class DateUtil {

	// Parse text with the pattern; a text that does not match is an IllegalArgumentException
	public static final Date parseDate(String text, String pattern, Locale locale) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		try {
			return format.parse(text);
		} catch (ParseException ex) {
			throw new IllegalArgumentException("Invalid date '" + text + "' for pattern '" + pattern + "'", ex);
		}
	}

	// The current time as a log-line prefix, e.g. [2026/12/10 22:15:03]
	public static final String getTimestamp() {
		SimpleDateFormat format = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
		return format.format(new Date());
	}
}
