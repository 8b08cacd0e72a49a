package unnamed;

/**
 * Thrown when the settings or the user's profile cannot be used.
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}
}
