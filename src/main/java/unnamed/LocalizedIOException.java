package unnamed;

import java.io.IOException;

/**
 * An IO exception whose default message is looked up in the
 * shared message catalog.
*/

public class LocalizedIOException extends IOException {

	// This is the shared message catalog.  Set on static init.
	private static final MessageCatalog messageCatalog = new MessageCatalog();

	// The default constructor will lookup the primary message.
	public LocalizedIOException() {
		this(messageCatalog.lookup(MessageCatalog.DEFAULT_MESSAGE));
	}

	// Allow constructing a localized exception with message.
	public LocalizedIOException(String message) {
		super(message);
	}
}
