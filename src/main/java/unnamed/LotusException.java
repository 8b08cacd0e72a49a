package unnamed;

/**
 * Error container for Lotus API (domino object stuff)
 */
public class LotusException extends Exception {

    private final static ProductConstants codes = new ProductConstants();

    public LotusException() {
        super("Unspecified Lotus exception");
    }

    public LotusException(String msg) {
        super(msg);
    }

    final static ProductConstants getCodes() {
        return codes;
    }

}
