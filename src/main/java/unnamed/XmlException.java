package unnamed;

/**
 * Thrown when an XML document cannot be parsed or read.
 */
public class XmlException extends Exception {

	public XmlException(String message) {
		// Only the message is kept; no cause is chained to it.
		super(message);
	}
}
