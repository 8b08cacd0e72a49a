package unnamed;

/**
 * Base class of the application's checked exceptions.
 */
public class AppException extends Exception {

	public AppException() {
	}

	public AppException(String message) {
		super(message);
	}
}
