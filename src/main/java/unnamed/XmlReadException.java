package unnamed;

/**
 * Thrown when a node of a parsed XML document is not what the reader asks for.
 */
public class XmlReadException extends XmlException {

	public XmlReadException(String message) {
		// Catching XmlException also catches this, as for a parse failure.
		super(message);
	}
}
