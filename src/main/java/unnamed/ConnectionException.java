package unnamed;

import java.io.IOException;

/**
 * Thrown when a connection to the server cannot be made.
 */
public class ConnectionException extends IOException {

	public ConnectionException(String message) {
		super(message);
	}
}
