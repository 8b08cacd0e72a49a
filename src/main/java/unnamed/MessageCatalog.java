package unnamed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the product's messages in the ObmcoreRes bundle.
 */
public class MessageCatalog {

	// Key of the message used when no other is given.
	public static final String DEFAULT_MESSAGE = "DEFAULT_MESSAGE";

	private final ResourceBundle bundle = ResourceBundle.getBundle("ObmcoreRes");

	// Return the message of the key, or the key itself when there is none.
	public final String lookup(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
