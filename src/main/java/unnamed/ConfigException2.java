package unnamed;

/**
 * Thrown when an XML document cannot be parsed or read.
 */
public class ConfigException2 extends Exception {

	public ConfigException2(String message) {
		super(message);
	}
}
